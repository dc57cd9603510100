package com.calranix.unitpay.module.transaction.transfer;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calranix.unitpay.module.security.PasswordDialog;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;

/**
 * The transfer form refuses an empty recipient before asking for the password, a wrong password,
 * and an amount above the balance, each with its message; nothing leaves the account.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRefusalsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    public void refusesEmptyAddressWrongPasswordAndAmountAboveBalance() throws Exception {
        TransferActivity transfer = openTransferOf(startMain(), "ETH");
        BigInteger before = balance(OWN_ETH, "ETH", "0002");

        input(transfer, R.id.tx_amount).setContent("1");
        confirm(transfer);
        assertEquals(transfer.getString(R.string.transfer_error_address_null), ShadowToast.getTextOfLatestToast());
        // refused before the password is asked for
        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordDialog);

        input(transfer, R.id.tx_to).setContent(FRIEND_ETH);
        confirm(transfer);
        enterPassword("Wrong-pw-9");
        assertEquals(transfer.getString(R.string.pass_fail), ShadowToast.getTextOfLatestToast());
        PasswordDialog.dismissCurrent();

        input(transfer, R.id.tx_amount).setContent("3");
        confirm(transfer);
        enterPassword(PASSWORD);
        String refused = transfer.getString(R.string.transfer_error_balance_not_enough);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(transfer.isFinishing());
        assertEquals(before, balance(OWN_ETH, "ETH", "0002"));
    }
}
