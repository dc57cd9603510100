package com.calranix.unitpay.module.transaction.transfer;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.core.PayCore;
import com.calranix.unitpay.module.main.MainActivity;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Sending ETH, then BTC, from the account detail to an address picked from the address book,
 * from the launcher against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCoinsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    public void sendsEthAndBtcToAddressesPickedFromTheBook() throws Exception {
        MainActivity main = startMain();
        PayCore.instance().addAddress(address("Friend ETH", FRIEND_ETH));
        PayCore.instance().addAddress(address("Friend BTC", FRIEND_BTC));

        String[][] sends = {{"ETH", "0002", OWN_ETH, FRIEND_ETH, "0.5", "18"}, {"BTC", "0001", OWN_BTC, FRIEND_BTC, "0.02", "8"}};
        for (String[] send : sends) {
            BigInteger before = balance(send[2], send[0], send[1]);
            BigInteger friendBefore = balance(send[3], send[0], send[1]);

            TransferActivity transfer = openTransferOf(main, send[0]);
            pickRecipient(transfer, send[3]);
            input(transfer, R.id.tx_amount).setContent(send[4]);
            confirm(transfer);
            enterPassword(PASSWORD);
            waitFor(() -> transfer.isFinishing() ? true : null);

            assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
            String txId = TransferResult.toParams(shadowOf(transfer).getResultIntent().getExtras())
                    .getResponse().getTxId();
            BigInteger amount = new BigDecimal(send[4]).movePointRight(Integer.parseInt(send[5])).toBigInteger();
            // the amount and a fee left the account, the amount reached the friend, the record is there
            assertTrue(balance(send[2], send[0], send[1]).compareTo(before.subtract(amount)) < 0);
            assertEquals(friendBefore.add(amount), balance(send[3], send[0], send[1]));
            assertTrue(sentTxIds(send[2], send[1]).contains(txId.toLowerCase()));
        }
    }
}
