/*
 * Helpers for driving the app's screens the way a user would in the security tests. The app is
 * started through SplashActivity, its optional update dialog is declined, and screens are then
 * opened by picking up the intent the previous screen started. Every ActivityController opened is
 * kept in screens, and close, toBackground and toForeground run lifecycle steps on that list.
 * startApp must therefore run before the other instance methods. waitFor keeps running the main
 * looper until background work has answered, because the screens start intents and dialogs only
 * after that work completes.
 */
package com.calranix.unitpay.module.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.lianxia.pay.qianlong.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the security tests do on the app's own screens: start it against the server replacement
 * (AppServer, which also lets the app lock ask at once), go from screen to screen through the
 * intents the screens send, and type on the app's secure keyboards and PIN pads.
 */
final class SecurityFlows {

    /**
     * The tests set this password and type it into the dialogs.
     */
    static final String PASSWORD = "Passw0rd-1";
    /** The cancel button of the updater's dialog (com.calranix.lib.update.DefaultUpdateUi). */
    private static final int UPDATE_LATER = 10002;

    /** Every screen opened, so the test can send the whole app to the background. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The launcher, then the main screen it opens. */
    MainActivity startApp() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        screens.add(splash);
        // the replacement offers version 1.2.0 as an optional update: "later"
        Dialog update = waitFor(() -> ShadowDialog.getLatestDialog());
        update.findViewById(UPDATE_LATER).performClick();
        MainActivity main = open(splash.get(), MainActivity.class);
        // The splash screen is closed so that it is no longer in screens and cannot later be
        // brought back as the top screen.
        close(splash.get());
        return main;
    }

    /** Opens the screen `from` started last (waiting for its background work), of class `type`. */
    <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity returns null until the screen has started something, and it
        // removes the intent it returns. The poll therefore ends on the first intent started.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // Fails at once if the started screen is not the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** A finished screen goes through its end of life, as the system would do. */
    void close(Activity activity) {
        // The loop walks backwards, so removing an entry does not skip the next one. Every
        // controller holding the activity is destroyed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get() == activity) {
                screens.remove(i).pause().stop().destroy();
            }
        }
    }

    /** Home button: every screen still open is paused and stopped. */
    void toBackground() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Screens are paused and stopped from the top down, but not destroyed, so toForeground
            // can restart the top one.
            screens.get(i).pause().stop();
        }
        idle();
    }

    /** Back from the background: the top screen comes back. */
    Activity toForeground() {
        // With no screens opened, this throws IndexOutOfBoundsException.
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        top.restart().resume();
        idle();
        return top.get();
    }

    /** The "More" tab's security entry, which opens the security menu. */
    SecurityActivity openSecurity(MainActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        idle();
        main.findViewById(R.id.securityItem).performClick();
        return open(main, SecurityActivity.class);
    }

    /**
     * On the password dialog's secure keyboard: deletes what the field holds, types the password
     * and presses the confirm key.
     */
    static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no password dialog", dialog);
        SafeKeyboardView keyboard = dialog.findViewById(R.id.keyboardView);
        EditText field = dialog.findViewById(R.id.edit);
        // Deletes one character per key press until the field is empty, so text left from an
        // earlier attempt does not get in front of the new password.
        while (field.length() > 0) {
            keyboard.onDeleted();
        }
        for (char c : password.toCharArray()) {
            keyboard.onInput(String.valueOf(c));
        }
        keyboard.onConfirm();
        idle();
    }

    /** Types digits on a PIN pad (it takes the PIN at the sixth digit). */
    static void enterPin(View pinPad, String pin) {
        SafeKeyboardView keyboard = pinPad.findViewById(R.id.keyboardView);
        for (char c : pin.toCharArray()) {
            keyboard.onInput(String.valueOf(c));
        }
        // Runs the work the pad posted when the PIN was complete, such as unlocking, an error hint
        // or starting the next screen.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the background work the screens started has answered, i.e. until
     * `check` gives something other than null/false.
     */
    static <T> T waitFor(Callable<T> check) throws Exception {
        // The 20-second limit ends in fail, which throws AssertionError, so the return null after
        // it is never reached.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = check.call();
            // Boolean.FALSE counts as not ready, so checks such as isFinishing can be used
            // directly. Any other non-null value, an empty string included, ends the wait.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}
