/*
 * Imports the server's funded user as an ETH account from a keystore made in the test, first with
 * a wrong keystore password and then with the right one. It then follows the account to its
 * balance, records and address pages. The keystore is built from the server's USER_KEY, so its
 * address is USER_ETH, which every page is checked against. A last step rebuilds and recreates the
 * address page and counts its visible address fragments. near finds views on the keystore page,
 * since both import pages use the same ids.
 */
package com.calranix.unitpay.module.wallet;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calranix.server.LocalWalletServer;
import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.accountimport.AccountImportActivity;
import com.calranix.unitpay.module.wallet.balance.BalanceDetailActivity;
import com.calranix.unitpay.module.wallet.qrcode.AccountQrcodeActivity;
import com.calranix.unitpay.module.wallet.qrcode.AccountQrcodeFragment;
import com.calranix.wallet.core.MBRWallet;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.jalsavex.smart.refresh.SwipePullToRefreshRecyclerView;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Wallet;

import java.math.BigDecimal;
import java.math.BigInteger;

import static com.calranix.unitpay.module.wallet.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Importing the seed's funded user from a keystore: a wrong keystore password is refused; with
 * the right one the account shows its funds from the server, the coin its records and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class KeystoreImportTest {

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
    @Config(instrumentedPackages = "process.walletImportKeystore")
    public void aKeystoreWithAWrongPasswordIsRefusedAndWithItsOwnShowsTheFundsAndRecords() throws Exception {
        server = startServer();
        MBRWallet.instance().setPassword(PASSWORD, "hint");
        // USER_KEY is read as a hexadecimal private key.
        ECKeyPair user = ECKeyPair.create(new BigInteger(LocalWalletServer.USER_KEY, 16));
        // createLight uses web3j's lighter scrypt settings, which keeps encryption and the app's
        // later decryption quick; the file is written as JSON text to type in.
        String keystore = new ObjectMapper().writeValueAsString(Wallet.createLight("ks-pw", user));
        MainActivity main = launch();
        walletTab(main);
        waitFor(() -> main.findViewById(R.id.btn_import) != null);
        main.findViewById(R.id.btn_import).performClick();
        ChainSelectActivity chains = open(ChainSelectActivity.class);
        clickRow(((SwipePullToRefreshRecyclerView) chains.findViewById(R.id.recyclerView)).getRefreshableView(), R.id.chain_name, "ETH");

        AccountImportActivity importPage = open(AccountImportActivity.class);
        ((RadioButton) importPage.findViewById(R.id.tab_keystore)).performClick();
        // The keystore page's fields exist only after switching to its tab, hence the wait.
        waitFor(() -> importPage.findViewById(R.id.keystorePassword) != null);
        type(importPage, R.id.keystore, keystore);
        type(importPage, R.id.keystorePassword, "not-it");
        View keystorePage = importPage.findViewById(R.id.keystore);
        ((CheckBox) near(keystorePage, R.id.checkBox)).performClick();
        near(keystorePage, R.id.button).performClick();
        // The wallet password is asked first; only then is the wrong keystore password tried, and
        // it fails.
        enterPassword(PASSWORD);
        waitFor(() -> importPage.getString(R.string.wallet_account_import_failed).equals(toast()));
        // A refused import leaves the page open for another try.
        assertFalse(importPage.isFinishing());

        type(importPage, R.id.keystorePassword, "ks-pw");
        pause();
        near(keystorePage, R.id.button).performClick();
        enterPassword(PASSWORD);
        // With the right password, the import ends on the new account's detail page.
        AccountDetailActivity detail = open(AccountDetailActivity.class);
        assertEquals(LocalWalletServer.USER_ETH, text(detail, R.id.tv_address));
        RecyclerView coins = detail.findViewById(R.id.coin_list);
        // the seed gives the user 5 ETH
        waitFor(() -> rowWith(coins, R.id.coinName, "ETH") != null);
        TextView eth = rowWith(coins, R.id.coinName, "ETH").findViewById(R.id.balance);
        // Uses compareTo rather than equals because BigDecimal equals also compares scale:
        // "5.0000" is not equal to 5 under equals, but compareTo gives 0.
        assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(eth.getText().toString())));

        rowWith(coins, R.id.coinName, "ETH").performClick();
        BalanceDetailActivity balance = open(BalanceDetailActivity.class);
        assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(text(balance, R.id.tv_balance))));
        ViewPager pages = balance.findViewById(R.id.vp_detail);
        // the funding transaction from the chain's faucet
        waitFor(() -> pages.getChildCount() > 0
                && ((SwipePullToRefreshListView) pages.getChildAt(0)).getRefreshableView().getAdapter().getCount() > 0);

        balance.findViewById(R.id.iv_qrcode).performClick();
        AccountQrcodeActivity qrcode = open(AccountQrcodeActivity.class);
        waitFor(() -> qrcode.findViewById(R.id.tv_address) != null);
        assertEquals(LocalWalletServer.USER_ETH, text(qrcode, R.id.tv_address));

        // turned, the page shows one address sheet, not the restored one under a new one
        ActivityController<AccountQrcodeActivity> turned = Robolectric.buildActivity(AccountQrcodeActivity.class, qrcode.getIntent()).setup();
        turned.recreate();
        ShadowLooper.idleMainLooper();
        // Counts address fragments that are not hidden; exactly one means the restore did not put
        // a second visible sheet over the restored one.
        long shown = turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AccountQrcodeFragment && !f.isHidden()).count();
        assertEquals(1, shown);
    }

    /** The view with this id on the same page as the anchor (both import pages have the same ids). */
    private static View near(View anchor, int id) {
        // Walks up from the anchor through its parents until one contains the id, then returns
        // that match, so the nearest enclosing page wins over a view with the same id elsewhere.
        View page = anchor;
        while (page.findViewById(id) == null) {
            page = (View) page.getParent();
        }
        return page.findViewById(id);
    }
}
