/*
 * Drives one long scenario through the real screens, where the form refuses input three times and
 * then two sends go out, each checked at the server through the same network calls the app uses.
 * All screen steps and server queries come from SendScreens. The server starts once for the class
 * and the wallet state carries from step to step, so the steps only work in the order written. The
 * refused attempts must leave the balance untouched before the real sends begin.
 */
package com.calranix.unitpay.module.transaction.transfer;

import static com.calranix.unitpay.module.transaction.transfer.SendScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.core.PayCore;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Sending coins from an account's detail page to an address picked from the address book, from
 * the launcher against the server replacement: the form first refuses an empty recipient, a
 * wrong password and an amount above the balance, each with its message; then ETH, and BTC, go
 * out, the balances move at the server and the sent record is there.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCoinsTest {

    /**
     * Runs once for the class, so every step of the scenario talks to the same seeded server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SendScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SendScreens.stopServer();
    }

    @Test
    public void refusesBadInputThenSendsEthAndBtcToAddressesFromTheBook() throws Exception {
        // startMain also creates the wallet's accounts, so it comes before the address book is
        // filled and before any form is opened.
        MainActivity main = startMain();
        // The picker lists address-book entries, and pickRecipient waits for at least one row and
        // matches it by address, so both entries must exist before either form is opened.
        PayCore.instance().addAddress(address("Friend ETH", FRIEND_ETH));
        PayCore.instance().addAddress(address("Friend BTC", FRIEND_BTC));
        // Recorded so the refused over-balance send can be shown to have moved nothing at the
        // server.
        BigInteger ownEth = balance(OWN_ETH, "ETH", "0002");

        TransferActivity eth = openTransferOf(main, "ETH");
        // An amount but no recipient, so the first refusal is the missing address.
        input(eth, R.id.tx_amount).setContent("1");
        confirm(eth);
        assertEquals(eth.getString(R.string.transfer_error_address_null), ShadowToast.getTextOfLatestToast());
        // refused before the password is asked for
        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordDialog);

        // With a recipient in place, confirming now reaches the password step.
        pickRecipient(eth, FRIEND_ETH);
        confirm(eth);
        enterPassword("Wrong-pw-9");
        assertEquals(eth.getString(R.string.pass_fail), ShadowToast.getTextOfLatestToast());
        // Closes the dialog left open by the failed password. enterPassword takes the latest
        // showing PasswordDialog, so without this the next call could type into the stale one.
        PasswordDialog.dismissCurrent();

        // 3 ETH is above the seeded 2 ETH, so even with the right password the send fails on the
        // balance.
        input(eth, R.id.tx_amount).setContent("3");
        confirm(eth);
        enterPassword(PASSWORD);
        String refused = eth.getString(R.string.transfer_error_balance_not_enough);
        // The refusal arrives only after the server answers, so it is polled. waitFor stops on any
        // non-null answer, so a miss maps to null rather than false.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(eth.isFinishing());
        assertEquals(ownEth, balance(OWN_ETH, "ETH", "0002"));

        // 0.5 ETH fits the balance, and the recipient picked earlier is still in the form.
        input(eth, R.id.tx_amount).setContent("0.5");
        sendsTo(eth, OWN_ETH, FRIEND_ETH, "ETH", "0002", 18);
        TransferActivity btc = openTransferOf(main, "BTC");
        pickRecipient(btc, FRIEND_BTC);
        input(btc, R.id.tx_amount).setContent("0.02");
        sendsTo(btc, OWN_BTC, FRIEND_BTC, "BTC", "0001", 8);
    }

    /** Confirms the filled form with the right password and checks the server's side. */
    private static void sendsTo(TransferActivity form, String own, String friend, String chain, String coinId,
                                int decimals) throws Exception {
        BigInteger before = balance(own, chain, coinId);
        BigInteger friendBefore = balance(friend, chain, coinId);
        // Turns the typed amount into smallest units: 0.5 with 18 decimals gives
        // 500000000000000000, and 0.02 with 8 gives 2000000.
        BigInteger amount = new BigDecimal(input(form, R.id.tx_amount).getContent())
                .movePointRight(decimals).toBigInteger();
        confirm(form);
        enterPassword(PASSWORD);
        // Finishing is the signal that the send completed, and the result code and intent are read
        // only after it.
        waitFor(() -> form.isFinishing() ? true : null);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The transaction id comes back in the extras of the form's result intent.
        String txId = TransferResult.toParams(shadowOf(form).getResultIntent().getExtras()).getResponse().getTxId();
        // the amount and a fee left the account, the amount reached the friend, the record is there
        assertTrue(balance(own, chain, coinId).compareTo(before.subtract(amount)) < 0);
        assertEquals(friendBefore.add(amount), balance(friend, chain, coinId));
        // sentTxIds lower-cases every id, so the result's id is lowered before comparing.
        assertTrue(sentTxIds(own, coinId).contains(txId.toLowerCase()));
    }
}
