/*
 * Gives the tests a wallet app running under Robolectric, together with a local wallet server and
 * one helper per screen step. The steps run the main looper by hand: start builds an activity
 * through setup and idles, while waitFor keeps advancing the looper clock and polls a condition,
 * which is how asynchronous server answers reach the screens. Screens hand over through the
 * intents Robolectric records, so each step takes the previous screen's next started activity and
 * checks that it has the expected class. Server-side checks bypass the screens and query the
 * server directly through the app's network singleton.
 */
package com.calranix.unitpay.module.transaction.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.pay.core.service.address.Address;
import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.address.AddressSelectedActivity;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRTransaction;
import com.calranix.wallet.network.bean.request.MBRBalanceRequest;
import com.calranix.wallet.network.bean.request.MBRTxListRequest;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the send and address-book tests share: the server replacement, whose seed funds a wallet made
 * of one mnemonic's ETH and BTC accounts, the app started from its launcher, and the steps through its
 * screens. The app keeps its wallet in static singletons, so each test class starts it once.
 */
public final class SendScreens {

    static final String MNEMONIC =
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /** BIP44 first receive addresses of MNEMONIC. */
    public static final String OWN_ETH = "0x9858effd232b4033e47d90003d41ec34ecaeda94";
    public static final String OWN_BTC = "1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA";
    public static final String FRIEND_ETH = "0x58b2659f199bf7158b3df52078b4f5a92b5ffeca";
    public static final String FRIEND_BTC = "1CTJjA4Coyid7A18Ket8kEnwos5ZRWbry9";
    public static final String PASSWORD = "Passw0rd-1";

    /**
     * Set by startServer and used by stopServer, so stopServer needs startServer to have run
     * first.
     */
    private static WalletServer server;

    private SendScreens() {
    }

    /** The server replacement from its seed, which funds the wallet's accounts (2 ETH, 0.1 BTC); no update offered. */
    public static void startServer() throws Exception {
        server = AppServer.start(false);
    }

    public static void stopServer() {
        server.stop();
    }

    /** Launcher to the main screen; the wallet has its password and the mnemonic's accounts. */
    public static MainActivity startMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen moves on asynchronously, so the looper runs until it asks to start the
        // next screen. That intent is held back while the wallet is set up.
        Intent toMain = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        MBRWallet wallet = MBRWallet.instance();
        // The password and accounts are set before MainActivity is created from the held intent,
        // so it sees both accounts from its first load.
        wallet.setPassword(PASSWORD, "the usual");
        wallet.addAccountWithMnemonic("ETH", "Main ETH", MNEMONIC, PASSWORD);
        wallet.addAccountWithMnemonic("BTC", "Main BTC", MNEMONIC, PASSWORD);
        return start(toMain, MainActivity.class);
    }

    /** Wallet tab, the chain's account, its detail page, its transfer button. */
    static TransferActivity openTransferOf(MainActivity main, String chain) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Polls until both accounts are listed, since the adapter may fill only after a server
        // answer.
        RecyclerView accounts = waitFor(() -> {
            RecyclerView view = main.findViewById(R.id.account_list);
            return view != null && view.getAdapter() != null && view.getAdapter().getItemCount() >= 2 ? view : null;
        });
        // A RecyclerView creates no child rows until it is measured and laid out, so it gets a
        // full-screen size here. Before this, getChildCount would be 0.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        accounts.layout(0, 0, 1080, 1920);
        View row = null;
        // Matches on all the text in a row, and if several rows match, the last one wins.
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if (textOf(accounts.getChildAt(i)).contains("Main " + chain)) {
                row = accounts.getChildAt(i);
            }
        }
        row.performClick();
        AccountDetailActivity detail = start(shadowOf(main).getNextStartedActivity(), AccountDetailActivity.class);
        detail.findViewById(R.id.btn_transfer).performClick();
        TransferActivity transfer = start(shadowOf(detail).getNextStartedActivity(), TransferActivity.class);
        // the fee view holds the server's gas price
        waitFor(() -> ((EditText) transfer.findViewById(R.id.edit_fee)).getText().length() > 0 ? true : null);
        return transfer;
    }

    /** The address-book button of the form, the entry with this address, back to the form. */
    static void pickRecipient(TransferActivity transfer, String address) throws Exception {
        transfer.findViewById(R.id.tx_to_choice).performClick();
        // Taken as a for-result start, so the picked entry can be handed back against this same
        // intent.
        Intent pick = shadowOf(transfer).getNextStartedActivityForResult().intent;
        AddressSelectedActivity select = start(pick, AddressSelectedActivity.class);
        ListView rows = listOf(select);
        // The list fills asynchronously, so the loop below would see no rows without this wait.
        waitFor(() -> rows.getAdapter().getCount() > 0 ? true : null);
        int position = -1;
        // Addresses are compared ignoring case, and if several rows match, the last one wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Address) rows.getAdapter().getItem(i)).getAddress().equalsIgnoreCase(address)) {
                position = i;
            }
        }
        // A click by position and id, with no row view, is enough for the picker to finish with
        // its result, as the next assertion checks.
        rows.performItemClick(null, position, position);
        assertTrue(select.isFinishing());
        // Activities built separately by Robolectric do not pass results to each other, so the
        // picker's result intent is fed to the form by hand, as onActivityResult would receive it.
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Both sides are lower-cased, so only the characters of the address count, not their case.
        assertEquals(address.toLowerCase(), input(transfer, R.id.tx_to).getContent().toLowerCase());
    }

    /** The form's confirm button; its listener ignores a click within 500 ms of the one before. */
    static void confirm(TransferActivity transfer) throws Exception {
        // 550 ms clears the 500 ms window with 50 ms to spare, so calls made in quick succession
        // each still count.
        Thread.sleep(550);
        transfer.findViewById(R.id.confirm_btn).performClick();
    }

    /** Types the password into the dialog the confirm button opened and confirms it. */
    static void enterPassword(String password) throws Exception {
        PasswordDialog dialog = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof PasswordDialog && latest.isShowing() ? (PasswordDialog) latest : null;
        });
        ((EditText) dialog.findViewById(R.id.edit)).setText(password);
        dialog.onConfirm(password);
        // Runs the work posted by the confirmation, such as closing the dialog or starting the
        // send.
        idle();
    }

    public static <A extends Activity> A start(Intent intent, Class<A> type) {
        assertNotNull(intent);
        // Fails early, naming the wrong class, if the previous screen opened something else.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, and idle then runs
        // anything posted during those steps.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static SmartInput input(Activity activity, int id) {
        return (SmartInput) activity.findViewById(id);
    }

    public static ListView listOf(Activity activity) {
        View view = activity.findViewById(R.id.listview);
        // The id may name a plain ListView or a pull-to-refresh wrapper, and in the wrapper's case
        // its inner ListView is returned, so callers get an adapter either way.
        return view instanceof ListView ? (ListView) view : ((SwipePullToRefreshListView) view).getRefreshableView();
    }

    static Address address(String nick, String address) {
        Address entry = new Address();
        entry.setNick(nick);
        entry.setAddress(address);
        return entry;
    }

    private static String textOf(View view) {
        // Collects the text of every TextView under the view, depth-first, each followed by a
        // space. A row holding "Main ETH" and "2" gives "Main ETH 2 ".
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The address's balance of the coin at the server, in the coin's smallest unit. */
    static BigInteger balance(String address, String chain, String coinId) throws Exception {
        MBRBgCoin coin = new MBRBgCoin();
        coin.setCoinId(coinId);
        coin.setChain(chain);
        MBRBalance query = new MBRBalance();
        query.setAccountId(address);
        query.setCoins(Collections.singletonList(coin));
        MBRBalanceRequest request = new MBRBalanceRequest();
        request.setList(Collections.singletonList(query));
        // Exactly one account and one coin are asked for, so the first entry of each list is the
        // answer.
        MBRBalance answer = MBRWalletNetwork.instance().queryAllBalance(request).getBalanceList().get(0);
        // toBigInteger drops any fractional part of the returned amount.
        return answer.getCoins().get(0).getAmount().toBigInteger();
    }

    /** Ids of the transactions the server records as sent from the address. */
    static List<String> sentTxIds(String address, String coinId) throws Exception {
        MBRTxListRequest request = new MBRTxListRequest();
        request.setAddressList(Collections.singletonList(address));
        request.setType("4");
        request.setCoinId(coinId);
        // Only one page of up to 50 records is read.
        request.setPageSize(50);
        List<String> ids = new ArrayList<>();
        for (MBRTransaction tx : MBRWalletNetwork.instance().queryTxList(request).getList()) {
            // Lower-cased so callers can match ids regardless of case.
            ids.add(tx.getTxId().toLowerCase());
        }
        return ids;
    }

    public static void idle() {
        // Runs only the tasks already due. Posts delayed into the future wait for waitFor, which
        // advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed posts) until the answer is not null, for 20 s at most. */
    public static <T> T waitFor(Callable<T> answer) throws Exception {
        // The 20 s limit is measured in real time, not in looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the looper clock 100 ms, so posts delayed by up to that much run
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = answer.call();
            if (value != null) {
                return value;
            }
            // On timeout, the message carries the latest dialog's class and the latest toast text,
            // so a failure shows which dialog and message the app was left on.
            if (System.currentTimeMillis() > end) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                throw new AssertionError("timed out; dialog " + (dialog == null ? null : dialog.getClass())
                        + ", toast " + ShadowToast.getTextOfLatestToast());
            }
            // The short real sleep gives background threads, such as network calls, time to post
            // their results to the looper.
            Thread.sleep(20);
        }
    }
}
