/*
 * Exercises the OTC page's JavaScript bridge without a WebView. Page stands in for the screen; the
 * presenter hands it the bridge through addJavascriptInterface during init. Each test calls a
 * bridge method with the JSON a page would send, which names a success and a failure function. The
 * presenter answers by loading a javascript: URL that calls one of them, and Page.answerTo parses
 * that call's argument. Because the wallet is shared across the process, @Before gives it a
 * password and an account only when it lacks them.
 */
package com.calranix.pay.presenter.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calranix.pay.PayTestApplication;
import com.calranix.pay.bean.intent.OTCParams;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.otc.OTCContract;
import com.calranix.pay.core.service.otc.OTCJsInterface;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputRequest;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The OTC page's JS bridge, with OTCPresenter as its handler, as OTCActivity wires them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayTestApplication.class)
public class OTCBridgeTest {

    /**
     * The wallet is process-wide, so tests share it: this is the password the wallet's own tests
     * (MBRWalletAccountTest) give it when they find none.
     */
    private static final String PASSWORD = "Passw0rd-1";

    /** The web page: what it was made to load, and what the screen was asked to do. */
    private static class Page implements OTCContract.View {
        /**
         * Every URL the presenter loads, in order; answerTo reads only the last one.
         */
        final List<String> loaded = new ArrayList<>();
        /**
         * Set during presenter.init; the tests call it as the page's script would.
         */
        OTCJsInterface bridge;
        String bridgeName;
        TransferParams transfer;

        public void inputPassword(OTCPwdInputRequest request) { }
        public void loadUrl(String url) { loaded.add(url); }
        public void addJavascriptInterface(OTCJsInterface obj, String interfaceName) {
            bridge = obj;
            bridgeName = interfaceName;
        }
        public void navScan() { }
        public void showToast(String info) { }
        public void close() { }
        /**
         * Stays null unless the presenter navigates to the transfer screen, which the last test
         * relies on.
         */
        public void navTransfer(TransferParams params) { transfer = params; }
        public void showProgress() { }
        public void hideProgress() { }

        /** The argument of the last page function called, e.g. javascript:done({...}); */
        JsonNode answerTo(String function) throws Exception {
            String last = loaded.get(loaded.size() - 1);
            String head = "javascript:" + function + "(";
            // The call must have the form javascript:name(...); and the failure message is the
            // whole URL. For javascript:done({"a":1}); the head is 11 + 5 = 16 characters, and
            // cutting the last two leaves {"a":1}.
            assertTrue(last, last.startsWith(head) && last.endsWith(");"));
            return new ObjectMapper().readTree(last.substring(head.length(), last.length() - 2));
        }
    }

    private Page page;

    @Before
    public void openPage() throws Exception {
        MBRWallet wallet = MBRWallet.instance();
        // A wallet that already has a password keeps it. An account is added only when PASSWORD is
        // the wallet's password and it holds none; otherwise the existing accounts are left as
        // they are.
        if (!wallet.hasPassword()) {
            wallet.setPassword(PASSWORD, "reminder");
        }
        if (wallet.checkPassword(PASSWORD) && wallet.getAllAccount() == null) {
            wallet.addAccount("ETH", "OTC buyer", PASSWORD);
        }

        page = new Page();
        OTCPresenter<Page> presenter = new OTCPresenter<>();
        presenter.attach(page);
        // Init with empty params is what wires the bridge into the page, so the interface-name
        // check below also proves that wiring happened.
        presenter.init(new OTCParams());
        assertEquals(PayTestApplication.OTC_INTERFACE, page.bridgeName);
    }

    @Test
    public void getAllAccountAnswersTheWalletsAccounts() throws Exception {
        // The JSON names the page functions to call back; on success gotAccounts receives an
        // object with an accounts array.
        page.bridge.getAllAccount("{\"success\":\"gotAccounts\",\"failure\":\"noAccounts\"}");

        JsonNode accounts = page.answerTo("gotAccounts").get("accounts");
        List<MBRAccount> expected = MBRWallet.instance().getAllAccount();
        assertEquals(expected.size(), accounts.size());
        // Order counts: the i-th JSON entry must match the wallet's i-th account by id and by
        // address.
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getAccountId(), accounts.get(i).get("accountId").asText());
            assertEquals(expected.get(i).getAddress(), accounts.get(i).get("address").asText());
        }
    }

    @Test
    public void transferRequestsTheWalletCannotServeAreAnsweredWithErrors() throws Exception {
        // A request carrying only a chain type gets the failure callback with code 1001.
        page.bridge.transfer("{\"success\":\"sent\",\"failure\":\"notSent\",\"params\":{\"chainType\":\"ETH\"}}");
        assertEquals(1001, page.answerTo("notSent").get("code").asInt());

        // With a destination and a token address added, the request gets past the 1001 answer but
        // still fails, this time with code 1004.
        page.bridge.transfer("{\"success\":\"sent\",\"failure\":\"notSent\",\"params\":{\"chainType\":\"ETH\","
                + "\"toAddress\":\"0x52908400098527886e0f7030069857d2e4169ee7\","
                + "\"tokenAddress\":\"0x00000000000000000000000000000000000000aa\"}}");
        assertEquals(1004, page.answerTo("notSent").get("code").asInt());
        // Neither refusal opened the transfer screen.
        assertNull(page.transfer);
    }
}
