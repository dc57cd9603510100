/*
 * Sets the transaction password on the security menu's password screen, adds an account under it,
 * then changes it. A wrong current password must leave the screen open with a failure toast. The
 * helpers type on the screen's secure keyboard the way a user does: tap a field, then press keys.
 * submit waits out the button's tap limit and runs the looper. At the end a transfer is signed
 * directly through MBRWallet, after syncing coins and gas, to show that only the new password
 * signs for an account added under the old one.
 */
package com.calranix.unitpay.module.security;

import com.calranix.server.LocalWalletServer;
import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.transaction.MBRTransferParam;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.calranix.unitpay.module.security.SecurityFlows.PASSWORD;
import static com.calranix.unitpay.module.security.SecurityFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * The transaction password (J1, J2): set on the security menu's password screen, then changed
 * there; a wrong current password is refused, and after the change the new password signs a
 * transfer of an account that was added under the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    private static final String NEW_PASSWORD = "N3w-secret";
    private static WalletServer server;

    private final SecurityFlows app = new SecurityFlows();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps an input (the secure keyboard then serves it) and types on the keyboard. */
    private static void type(SetPasswordActivity screen, int input, String text) {
        SmartInput field = screen.findViewById(input);
        // The tap comes first so that the secure keyboard types into this field and not the one
        // tapped before it.
        field.getEditText().performClick();
        SafeKeyboardView keyboard = screen.findViewById(R.id.keyboardView);
        for (char c : text.toCharArray()) {
            keyboard.onInput(String.valueOf(c));
        }
    }

    /** Fills the screen (the reminder takes the system keyboard). */
    private static void fill(SetPasswordActivity screen, String current, String password, String reminder) {
        // When the password is set for the first time, no current password is typed.
        if (current != null) {
            type(screen, R.id.currPassInput, current);
        }
        type(screen, R.id.passInput, password);
        type(screen, R.id.repeatPassInput, password);
        ((SmartInput) screen.findViewById(R.id.reminderInput)).getEditText().setText(reminder);
    }

    private static void submit(SetPasswordActivity screen) throws InterruptedException {
        Thread.sleep(600); // the button takes one tap per half second
        screen.findViewById(R.id.submitButton).performClick();
        // Runs the work the submit button posted, so the toast or the finish is visible
        // afterwards.
        SecurityFlows.idle();
    }

    private SetPasswordActivity openPasswordScreen(SecurityActivity security) throws Exception {
        security.findViewById(R.id.item_password).performClick();
        return app.open(security, SetPasswordActivity.class);
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheNewOneSignsATransfer() throws Exception {
        MainActivity main = app.startApp();
        SecurityActivity security = app.openSecurity(main);

        SetPasswordActivity setScreen = openPasswordScreen(security);
        fill(setScreen, null, PASSWORD, "first pet");
        submit(setScreen);
        // The screen finishing is the sign that the password was saved.
        waitFor(setScreen::isFinishing);
        app.close(setScreen);
        MBRWallet wallet = MBRWallet.instance();
        // The account is stored under the first password, before the change.
        MBRAccount account = wallet.addAccountWithPrivate64("ETH", "funded", LocalWalletServer.USER_KEY, PASSWORD);

        SetPasswordActivity changeScreen = openPasswordScreen(security);
        fill(changeScreen, "Wr0ng-old", NEW_PASSWORD, "second pet");
        submit(changeScreen);
        assertEquals(changeScreen.getString(R.string.set_password_fail), ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays open, so the same form can be corrected and sent
        // again.
        assertFalse(changeScreen.isFinishing());

        ((SmartInput) changeScreen.findViewById(R.id.currPassInput)).getEditText().setText("");
        type(changeScreen, R.id.currPassInput, PASSWORD);
        submit(changeScreen);
        waitFor(changeScreen::isFinishing);
        assertEquals(changeScreen.getString(R.string.set_password_changed), ShadowToast.getTextOfLatestToast());

        wallet.syncAllCoinList();
        // The coin list and gas information are synced first, so that getCoinGasInfo("0002") has a
        // default gas price to use.
        wallet.syncAllCoinGas();
        MBRTransferParam param = new MBRTransferParam();
        param.setAddressFrom(account.getAddress());
        param.setAddressTo(LocalWalletServer.OTHER_ETH);
        param.setAmount("0.1");
        param.setGasPrice(wallet.getCoinGasInfo("0002").getGasDefault().toPlainString());
        param.setCoinId("0002");
        param.setMemo("");
        try {
            wallet.transferWithPwd(param, PASSWORD);
            // An MBRWalletException from the old password is the expected result. Returning
            // normally fails the test.
            fail("the old password must no longer sign");
        } catch (MBRWalletException expected) {
        }
        // The new password signs the same transfer, and the server returns a non-empty transaction
        // id.
        assertFalse(wallet.transferWithPwd(param, NEW_PASSWORD).getTxId().isEmpty());
    }
}
