/*
 * Opens the receive sheet from the home tab and checks its address, its QR image, switching to
 * another account and copying the address. Two accounts are created on the wallet before launch.
 * The sheet is found among the main screen's fragments by sheet(). It is polled through waitFor
 * because the fragment and its text appear only after the click has been handled. The last step
 * reads the copied address back from the system clipboard.
 */
package com.calranix.unitpay.module.wallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.wallet.receive.QrcodeReceiveFragment;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.calranix.unitpay.module.wallet.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Receiving from the home tab: the sheet shows the default account's address as a QR code, another
 * account can be picked, and the address copied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class ReceiveTest {

    private WalletServer server;

    @BeforeClass
    public static void settings() throws Exception {
        configureApp();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "process.walletReceive")
    public void theSheetShowsThePickedAccountsAddressAndCopiesIt() throws Exception {
        server = startServer();
        MBRWallet wallet = MBRWallet.instance();
        wallet.setPassword(PASSWORD, "hint");
        // Two accounts on different chains. The sheet is expected to open on the first and is then
        // switched to the second.
        MBRAccount first = wallet.addAccount("ETH", "first", PASSWORD);
        MBRAccount second = wallet.addAccount("BTC", "second", PASSWORD);
        MainActivity main = launch();

        main.findViewById(R.id.qrcodeLayout).performClick();
        // A one-element array lets the lambda given to waitFor hand back the view it found, since
        // locals captured by a lambda must be effectively final.
        View[] sheet = new View[1];
        // Waits for the fragment's view and also for its address to read the first account's, so
        // the QR check below runs on a filled sheet.
        waitFor(() -> (sheet[0] = sheet(main)) != null
                && first.getAddress().equals(((TextView) sheet[0].findViewById(R.id.tv_address)).getText().toString()));
        assertNotNull(((android.widget.ImageView) sheet[0].findViewById(R.id.iv_qrcode)).getDrawable());

        sheet[0].findViewById(R.id.choice_account).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The picker's order is not fixed by the test, so the row is chosen by the account it
        // holds: 0 if the first item is the second account, otherwise 1. This assumes the list
        // holds exactly these two accounts.
        int row = ((MBRAccount) accounts.getAdapter().getItem(0)).getAccountId().equals(second.getAccountId()) ? 0 : 1;
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // passed as the id too.
        accounts.performItemClick(accounts.getAdapter().getView(row, null, accounts), row, row);
        waitFor(() -> second.getAddress().equals(((TextView) sheet[0].findViewById(R.id.tv_address)).getText().toString()));

        sheet[0].findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is checked on the clipboard service of the main activity's context, where the
        // first item's text must be the second account's address.
        assertEquals(second.getAddress(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Returns the view of the first QrcodeReceiveFragment that has one. It returns null while the
     * sheet is not yet created, which waitFor treats as not ready.
     */
    private static View sheet(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QrcodeReceiveFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
