/*
 * Shared steps for the screen tests: launching the app, building each page the app starts, typing
 * into fields and the password keyboard, and clicking list rows, menu entries and dialog buttons.
 * Almost every step funnels through waitFor, which advances the main looper in 50 ms steps and
 * polls a condition up to 300 times, so the helpers tolerate work the app posts with delays. Pages
 * are never created on their own. open takes the next intent the app started and builds that
 * activity, so tests must call open in the order the app starts pages. Dialogs are always the
 * latest one ShadowDialog has recorded.
 */
package com.calranix.unitpay.module.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.lianxia.pay.qianlong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet screen tests do as a user: start the app from its launcher against the server
 * replacement, go through pages, type into the app's own password keyboard, wait for answers.
 */
final class WalletScreens {
    /**
     * Used both to set the wallet password and as the text typed on the keyboard, so the two
     * always agree.
     */
    static final String PASSWORD = "Passw0rd-1";
    /** The "later" button of the updater's dialog (DefaultUpdateUi). */
    private static final int UPDATE_LATER = 10002;

    private WalletScreens() {
    }

    /** The app's settings (system properties PayConfig reads) pointing at a loopback port. */
    static void configureApp() throws Exception {
        AppServer.configureApp();
    }

    /** A server replacement with the seed's state, at the address the app was given. */
    static WalletServer startServer() throws Exception {
        return AppServer.start();
    }

    /** The launcher, the splash (declining the optional update), then the main screen. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the splash through create, start and resume. The update dialog it then shows
        // must be declined before the main page is started.
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(UPDATE_LATER).performClick();
        return open(MainActivity.class);
    }

    /** The main screen's wallet tab. */
    static void walletTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Index 2 is the wallet tab. Idling the looper lets the tab switch finish before callers
        // look for the tab's views.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app to start the given page, and creates it as Android would. */
    static <T extends Activity> T open(Class<T> page) throws Exception {
        // The started intent's class is asserted first, so a test fails at the step where the app
        // went somewhere unexpected. The page is then built from that very intent, extras
        // included.
        Intent next = started();
        assertEquals(page.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Polls the application's record of started activities. Each call consumes one intent, so an
     * intent taken here is no longer there for a later open.
     */
    static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Gives a page's result back to the page that asked for it. */
    static void returnResult(Activity caller, Intent request, Activity callee) {
        // The caller and callee were built separately, so the callee's result code and intent are
        // handed to the caller by hand, and the looper is idled to run its callback.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Types the password on the password dialog's own keyboard and confirms it. */
    static void enterPassword(String password) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.dalletra.lib.keyboard.R.id.keyboardView) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SafeKeyboardView keyboard = dialog.findViewById(com.dalletra.lib.keyboard.R.id.keyboardView);
        // Each character is fed to the keyboard as its own string, as single key presses.
        // onConfirm then submits, and idling lets the dialog's callback run.
        for (char c : password.toCharArray()) {
            keyboard.onInput(String.valueOf(c));
        }
        keyboard.onConfirm();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets a second passes, as a user does between two taps on the same button: the app drops taps
     * that come within half a second of the last one (OnLazyClickListener).
     */
    static void pause() throws InterruptedException {
        // Both clocks move: the looper's by a second and the real one by 600 ms. This keeps the
        // half-second gap whichever clock the click filter reads.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(600);
    }

    static void type(Activity page, int id, String text) {
        View view = page.findViewById(id);
        // Some ids point at a layout that wraps the field, so the first EditText found inside it
        // is used. If there is none, edit is null and setText throws.
        EditText edit = view instanceof EditText ? (EditText) view : findEditText(view);
        edit.setText(text);
    }

    /**
     * Depth-first search over the children in order. Returns null when the subtree has no
     * EditText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of a list whose text view (by id) shows the given text. */
    static void clickRow(RecyclerView list, int textId, String text) throws Exception {
        View[] row = new View[1];
        // Retried through waitFor because the list may not have its rows yet when the page has
        // just opened.
        waitFor(() -> (row[0] = rowWith(list, textId, text)) != null);
        row[0].performClick();
        ShadowLooper.idleMainLooper();
    }

    static View rowWith(RecyclerView list, int textId, String text) {
        // The list is measured and laid out at a fixed 720 by 2000 before its children are read,
        // so that it has created its row views. Rows that would fall below that height are never
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks an entry of the bottom menu the app shows (MenuDialog / StringMenuDialog). */
    static void chooseMenu(String title) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu) != null);
        ListView entries = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu);
        // Rows are built from the adapter rather than read from the ListView's children, so
        // entries are found even if the dialog's list has not been laid out. Passing a null
        // convertView builds a fresh row each time.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View entry = entries.getAdapter().getView(i, null, entries);
            TextView text = entry.findViewById(R.id.tv_menu);
            if (title.equals(text.getText().toString())) {
                // the list adapters listen on the row or on its text
                if (!text.performClick()) {
                    entry.performClick();
                }
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no entry's text matches, so a renamed entry fails here with the title that
        // was asked for.
        throw new AssertionError("no menu entry " + title);
    }

    /** Clicks a button of the app's alert dialog (R.id.btn_left / R.id.btn_right). */
    static void answerDialog(int button) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        // Looked up again on the latest dialog, because the view found inside the wait is not
        // kept.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the account of the wallet tab that has this name. */
    static AccountDetailActivity openAccount(MainActivity main, String name) throws Exception {
        walletTab(main);
        // The account list is polled until the wallet tab has created it.
        waitFor(() -> main.findViewById(R.id.account_list) != null);
        clickRow((RecyclerView) main.findViewById(R.id.account_list), R.id.account_name, name);
        return open(AccountDetailActivity.class);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown yet; it is passed through as null so assertions report
        // it plainly.
        return text == null ? null : text.toString();
    }

    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // At most 300 rounds of 50 ms looper time plus a 50 ms real sleep, so about 15 seconds of
        // real time before giving up.
        for (int i = 0; i < 300; i++) {
            // the app's clock moves with the wait, so its delayed work (auto refresh) runs too
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.get()) {
                return;
            }
            Thread.sleep(50);
        }
        // The condition is checked once more after the last round and fails with "timed out" if it
        // still does not hold.
        assertTrue("timed out", condition.get());
    }
}
