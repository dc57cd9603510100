/*
 * Builds a wallet with two ETH accounts directly through the wallet core, opens the second one's
 * detail page, and works through its menu: rename, token list, default and remove. The detail page
 * stays open under the later pages, and the test waits on it to show each change, so the checks
 * prove those pages pass their changes back without a reopen. menuItem finds an options menu entry
 * by its title, so onOptionsItemSelected can be called with it directly.
 */
package com.calranix.unitpay.module.wallet;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.UnitPayApplication;
import com.calranix.unitpay.module.wallet.accountdetail.AccountDetailActivity;
import com.calranix.unitpay.module.wallet.manage.EditTokenListActivity;
import com.calranix.unitpay.module.wallet.manage.RenameActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.lianxia.pay.qianlong.R;

import android.support.v7.widget.RecyclerView;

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
 * Managing an account from its detail page: a new name, a token added to its list, making it the
 * wallet's default account, and removing it, which closes its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class AccountManageTest {

    /**
     * Started inside the test and stopped after it when set.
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
    @Config(instrumentedPackages = "process.walletManage")
    public void anAccountIsRenamedGetsATokenBecomesTheDefaultAndIsRemoved() throws Exception {
        server = startServer();
        MBRWallet wallet = MBRWallet.instance();
        wallet.setPassword(PASSWORD, "hint");
        wallet.addAccount("ETH", "first", PASSWORD);
        MBRAccount second = wallet.addAccount("ETH", "second", PASSWORD);
        // The second account starts out as not the default, so the later check shows a real
        // change.
        assertFalse(wallet.isDefaultAccount(second.getAccountId()));
        AccountDetailActivity detail = openAccount(launch(), "second");

        // The account menu opens a chooser, and chooseMenu picks an entry by its text.
        shadowOf(detail).clickMenuItem(R.id.account_menu);
        chooseMenu(detail.getString(R.string.wallet_detail_rename));
        RenameActivity rename = open(RenameActivity.class);
        type(rename, R.id.si_name, "travel");
        rename.findViewById(R.id.sb_confirm).performClick();
        // The rename is confirmed on another page; the wait ends once the detail page shows the
        // new name.
        waitFor(() -> "travel".equals(text(detail, R.id.account_name)));

        shadowOf(detail).clickMenuItem(R.id.account_menu);
        chooseMenu(detail.getString(R.string.wallet_detail_manage));
        EditTokenListActivity tokens = open(EditTokenListActivity.class);
        ListView coins = tokens.findViewById(R.id.lv_coin);
        // The token rows load asynchronously, so the loop runs only once the list holds both.
        waitFor(() -> coins.getAdapter().getCount() == 2);
        for (int i = 0; i < coins.getAdapter().getCount(); i++) {
            // Rows are built through getView, one per position, and only the XT row's switch is
            // clicked.
            View row = coins.getAdapter().getView(i, null, coins);
            if ("XT".equals(((TextView) row.findViewById(R.id.tv_coin_name)).getText().toString())) {
                ((Switch) row.findViewById(R.id.cb_collect)).performClick();
            }
        }
        RecyclerView assets = detail.findViewById(R.id.coin_list);
        // The added token must show up in the detail page's coin list, which is still open
        // underneath.
        waitFor(() -> rowWith(assets, R.id.coinName, "XT") != null);

        // The options menu is read from the shadow and its modify item is passed in by hand; that
        // opens a second chooser.
        tokens.onOptionsItemSelected(menuItem(shadowOf(tokens).getOptionsMenu(), tokens.getString(R.string.wallet_account_cfg_menu_modify)));
        chooseMenu(tokens.getString(R.string.wallet_account_cfg_menu_default));
        assertEquals(tokens.getString(R.string.wallet_account_cfg_default_success), toast());
        // After the toast, the wallet core must report the second account as the default.
        assertTrue(wallet.isDefaultAccount(second.getAccountId()));

        // removed here, the account's detail page closes too
        tokens.onOptionsItemSelected(menuItem(shadowOf(tokens).getOptionsMenu(), tokens.getString(R.string.wallet_account_cfg_menu_modify)));
        chooseMenu(tokens.getString(R.string.wallet_account_cfg_menu_remove));
        // The right button confirms the removal, and the wallet password is asked before it goes
        // through.
        answerDialog(R.id.btn_right);
        enterPassword(PASSWORD);
        waitFor(tokens::isFinishing);
        // The removed account's detail page must close as well.
        waitFor(detail::isFinishing);
    }

    /**
     * Compares with contentEquals because getTitle returns a CharSequence; fails the test when no
     * item has that title.
     */
    private static MenuItem menuItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
