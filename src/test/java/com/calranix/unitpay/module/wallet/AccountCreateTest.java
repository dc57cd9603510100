/*
 * Takes a fresh install through creating a BTC account from the wallet tab, then checks the result
 * in the wallet core, the tab's list and the account's detail page. The server is started inside
 * the test and stopped in the @After step; configureApp runs once before any test. The password
 * page is built by hand from the intent the chain page started, and its result goes back through
 * returnResult, so the chain page carries on as if the password page had returned on its own.
 */
package com.calranix.unitpay.module.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.security.SetPasswordActivity;
import com.calranix.unitpay.module.wallet.accountchain.ChainSelectActivity;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateActivity;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.jalsavex.smart.refresh.SwipePullToRefreshRecyclerView;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

import static com.calranix.unitpay.module.wallet.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Creating an account from the wallet tab of a new install: the password comes first, then the
 * chain, the name and the account, which the wallet tab and its detail page show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class AccountCreateTest {

    /**
     * Set by the test itself; it stays null if startServer was never reached, which is why the
     * stop step checks it.
     */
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
    @Config(instrumentedPackages = "process.walletCreate")
    public void aBtcAccountCreatedFromTheWalletTabShowsThereWithItsBalanceFromTheServer() throws Exception {
        server = startServer();
        MainActivity main = launch();
        walletTab(main);
        // The wallet tab's content comes up later than the activity, so the test waits for the
        // button before clicking it.
        waitFor(() -> main.findViewById(R.id.btn_create) != null);
        main.findViewById(R.id.btn_create).performClick();

        // no password yet: the chain page asks for one first
        ChainSelectActivity chains = open(ChainSelectActivity.class);
        // The chain page started the password page straight away; its intent is captured here both
        // to check the target and to build that page.
        Intent request = started();
        assertEquals(SetPasswordActivity.class.getName(), request.getComponent().getClassName());
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, request).setup().get();
        type(setPassword, R.id.passInput, PASSWORD);
        type(setPassword, R.id.repeatPassInput, PASSWORD);
        type(setPassword, R.id.reminderInput, "my hint");
        setPassword.findViewById(R.id.submitButton).performClick();
        // Submitting saves the password and closes the page; returnResult must run only after
        // that.
        waitFor(setPassword::isFinishing);
        returnResult(chains, request, setPassword);

        clickRow(((SwipePullToRefreshRecyclerView) chains.findViewById(R.id.recyclerView)).getRefreshableView(), R.id.chain_name, "BTC");
        AccountCreateActivity create = open(AccountCreateActivity.class);
        // The page suggests a name, and the test reads it so the new row can be found by that name
        // in the list.
        String name = ((SmartInput) create.findViewById(R.id.nickname)).getEditText().getText().toString();
        ((CheckBox) create.findViewById(R.id.checkBox)).performClick();
        create.findViewById(R.id.button).performClick();
        // The create button asks for the wallet password in a dialog.
        enterPassword(PASSWORD);

        // created: the backup is offered, "later" closes the page
        answerDialog(R.id.btn_left);
        assertTrue(create.isFinishing());
        List<MBRAccount> accounts = MBRWallet.instance().getAllAccount();
        // The fresh wallet holds exactly one account, on the chain that was picked.
        assertEquals(1, accounts.size());
        assertEquals("BTC", accounts.get(0).getChain());

        RecyclerView rows = main.findViewById(R.id.account_list);
        clickRow(rows, R.id.account_name, name);
        AccountDetailActivity detail = open(AccountDetailActivity.class);
        assertEquals(accounts.get(0).getAddress(), text(detail, R.id.tv_address));
        RecyclerView coins = detail.findViewById(R.id.coin_list);
        // the balance the server gives for the new address: nothing yet
        waitFor(() -> rowWith(coins, R.id.coinName, "BTC") != null);
        TextView btc = rowWith(coins, R.id.coinName, "BTC").findViewById(R.id.balance);
        // signum compares the value, not the text, so both "0" and "0.00000000" pass.
        assertEquals(0, new BigDecimal(btc.getText().toString()).signum());
    }
}
