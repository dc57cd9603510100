/*
 * Drives the app through Robolectric to check that an account removed on its detail page can be
 * brought back by importing its mnemonic. The wallet singleton is prepared directly. After launch,
 * every step goes through real screens using the WalletScreens helpers, each of which polls with
 * waitFor. The class-level setup configures the app once. Each test starts its own server, and the
 * @After method stops it.
 */
package com.calranix.unitpay.module.wallet;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.jalsavex.smart.refresh.SwipePullToRefreshRecyclerView;
import com.lianxia.pay.qianlong.R;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.calranix.unitpay.module.wallet.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Removing an account from its detail page, then importing its mnemonic from the wallet tab: the
 * wallet gets the same address back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class MnemonicImportTest {

    /**
     * Set by the test so stopServer can stop it afterwards. It stays null if the test fails before
     * startServer returns, which is why the stop is guarded.
     */
    private WalletServer server;

    @BeforeClass
    public static void settings() throws Exception {
        // Runs once for the class, before any test starts the server or launches the app.
        configureApp();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "process.walletImportMnemonic")
    public void aRemovedAccountComesBackWithItsAddressFromItsMnemonic() throws Exception {
        // The password and the "old phone" account are created on the wallet itself before launch,
        // so the main screen starts with that account listed.
        server = startServer();
        MBRWallet wallet = MBRWallet.instance();
        wallet.setPassword(PASSWORD, "hint");
        MBRAccount account = wallet.addAccount("ETH", "old phone", PASSWORD);
        // The mnemonic is read now, while the account still exists. After removal it can no longer
        // be asked for by account id.
        String mnemonic = wallet.getAccountMnemonic(account.getAccountId(), PASSWORD);
        MainActivity main = launch();

        AccountDetailActivity detail = openAccount(main, "old phone");
        // Removal goes through the account menu, the remove entry, the alert's right button and
        // then the password. The detail page finishing is the sign that the removal went through.
        shadowOf(detail).clickMenuItem(R.id.account_menu);
        chooseMenu(detail.getString(R.string.wallet_detail_remove));
        answerDialog(R.id.btn_right);
        enterPassword(PASSWORD);
        waitFor(detail::isFinishing);
        assertFalse(wallet.isAccountExisted(account.getAccountId()));

        // The wallet tab is polled until its import button exists and is shown, and only then
        // clicked.
        waitFor(() -> main.findViewById(R.id.btn_import) != null && main.findViewById(R.id.btn_import).isShown());
        main.findViewById(R.id.btn_import).performClick();
        ChainSelectActivity chains = open(ChainSelectActivity.class);
        // The chain list is wrapped in a pull-to-refresh view, so the RecyclerView that clickRow
        // lays out and searches is its refreshable view.
        clickRow(((SwipePullToRefreshRecyclerView) chains.findViewById(R.id.recyclerView)).getRefreshableView(), R.id.chain_name, "ETH");
        AccountImportActivity importPage = open(AccountImportActivity.class);
        waitFor(() -> importPage.findViewById(R.id.mnemonic) != null);
        // words that are no mnemonic are refused before the password is asked for
        type(importPage, R.id.mnemonic, "wallet wallet wallet");
        ((CheckBox) importPage.findViewById(R.id.checkBox)).performClick();
        importPage.findViewById(R.id.button).performClick();
        // The toast is compared with the app's own string resource, resolved the same way the app
        // resolves it, rather than with fixed text.
        assertEquals(importPage.getString(R.string.wallet_account_mnemonic_invalid), toast());
        type(importPage, R.id.mnemonic, mnemonic);
        type(importPage, R.id.nickname, "new phone");
        // The import button was tapped a moment ago. Without this pause the second tap falls
        // inside the app's half-second click window and is dropped.
        pause();
        importPage.findViewById(R.id.button).performClick();
        enterPassword(PASSWORD);

        // A successful import starts a fresh detail page and closes the import page. The address
        // matching the removed account's shows the mnemonic rebuilt the same key, and the name
        // shows the nickname typed on import.
        AccountDetailActivity imported = open(AccountDetailActivity.class);
        assertTrue(importPage.isFinishing());
        assertEquals(account.getAddress(), text(imported, R.id.tv_address));
        assertEquals("new phone", text(imported, R.id.account_name));
    }
}
