/*
 * Drives the OTC screen inside the started app. A push opens OTCActivity on the order page, and
 * the test then calls the page's OTCJsInterface methods directly with the JSON a page would send.
 * Each call names a success and a failure callback, and each answer is read back from the
 * WebView's last loaded URL. One server, started by StartedApp, serves the whole class. The
 * account comes from a fixed mnemonic, so its address can be checked in the accounts answer.
 */
package com.calranix.unitpay.module.otc;

import static com.calranix.unitpay.module.settings.StartedApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.calranix.pay.core.service.otc.OTCJsInterface;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.notification.PushEventHandler;
import com.calranix.unitpay.module.settings.StartedApp;
import com.calranix.unitpay.module.transaction.transfer.TransferActivity;
import com.calranix.wallet.core.MBRWallet;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The OTC page opened by an OTC push, and its JavaScript bridge called as the page calls it (the
 * accounts, the password dialog, the transfer form)
 * (Robolectric runs no JavaScript; the bridge's answers are the javascript: URLs it loads).
 */
@RunWith(RobolectricTestRunner.class)
public class OTCScreenTest {

    private static final String MNEMONIC =
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";
    /**
     * The address expected for the account added from MNEMONIC.
     */
    private static final String OWN_ETH = "0x9858effd232b4033e47d90003d41ec34ecaeda94";
    /**
     * The recipient used for the ETH transfer; it must reappear in the transfer form.
     */
    private static final String SELLER = "0x58b2659f199bf7158b3df52078b4f5a92b5ffeca";

    @BeforeClass
    public static void startServer() throws Exception {
        StartedApp.startServer(false);
    }

    @AfterClass
    public static void stopServer() {
        StartedApp.stopServer();
    }

    @Test
    public void theBridgeListsTheAccountsAsksForThePasswordAndItsTransferOpensTheTransferForm() throws Exception {
        MainActivity main = startMain();
        MBRWallet.instance().setPassword("Passw0rd-1", "the usual");
        // The account is added under the same password that was just set on the wallet.
        MBRWallet.instance().addAccountWithMnemonic("ETH", "Main ETH", MNEMONIC, "Passw0rd-1");

        // The push's orderId and type become the query string of the order page URL asserted
        // below.
        PushEventHandler.getInstance().handlePush(main, "{\"action\":\"OTC_TRANSFER\",\"orderId\":\"77\",\"type\":\"BUY\"}");
        OTCActivity otc = start(shadowOf(main).getNextStartedActivity(), OTCActivity.class);
        WebView page = otc.findViewById(R.id.webview);
        assertEquals(System.getProperty("unitpay.host") + "/otc/order?orderId=77&type=BUY",
                shadowOf(page).getLastLoadedUrl());
        // The bridge is looked up under the name "android", which is the name the page uses to
        // reach it.
        OTCJsInterface bridge = (OTCJsInterface) shadowOf(page).getJavascriptInterface("android");

        // a link to another site opens outside, not beside the bridge; the OTC site's own pages load here
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/pay");
        // A foreign link is handed to another activity, with the URL as that activity's data.
        assertEquals("https://elsewhere.example/pay", shadowOf(otc).getNextStartedActivity().getDataString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, System.getProperty("unitpay.host") + "/otc/help");
        assertEquals(System.getProperty("unitpay.host") + "/otc/help", shadowOf(page).getLastLoadedUrl());

        // The request names otcAccounts as the success callback and otcFailed as the failure
        // callback; the answer is a call to one of them.
        bridge.getAllAccount("{\"success\":\"otcAccounts\",\"failure\":\"otcFailed\"}");
        // Bridge answers are posted, so the looper must run before the last loaded URL changes.
        idle();
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:otcAccounts({\"accounts\":[{"));
        assertTrue(answer, answer.contains("\"address\":\"" + OWN_ETH + "\""));

        // the page asks for the password: the dialog shows its title, the typed password goes back
        bridge.inputPassword("{\"params\":{\"title\":\"Pay the seller\",\"hint\":\"the usual\"},"
                + "\"success\":\"otcPassword\",\"failure\":\"otcFailed\"}");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pay the seller", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        SafeKeyboardView keyboard = dialog.findViewById(R.id.keyboardView);
        // Each character is typed through the keyboard's own input path, the same way a key press
        // would arrive.
        for (char c : "Passw0rd-1".toCharArray()) {
            keyboard.onInput(String.valueOf(c));
        }
        keyboard.onConfirm();
        idle();
        // The typed password reaches the page as a JSON argument of the success callback.
        assertEquals("javascript:otcPassword({\"password\":\"Passw0rd-1\"});", shadowOf(page).getLastLoadedUrl());

        // a transfer on a chain that the page cannot pay on is refused, not made in ETH
        bridge.transfer("{\"params\":{\"chainType\":\"BTC\",\"toAddress\":\"1BoatSLRHtKNngkdXEeobR76b53LETtpyT\",\"tokenAddress\":\"\"},"
                + "\"success\":\"otcPaid\",\"failure\":\"otcFailed\"}");
        idle();
        answer = shadowOf(page).getLastLoadedUrl();
        // The BTC request is refused with code 1004 through the failure callback instead of
        // opening a form.
        assertTrue(answer, answer.startsWith("javascript:otcFailed(") && answer.contains("\"code\":1004"));

        bridge.transfer("{\"params\":{\"chainType\":\"ETH\",\"toAddress\":\"" + SELLER + "\",\"tokenAddress\":\"\"},"
                + "\"success\":\"otcPaid\",\"failure\":\"otcFailed\"}");
        ShadowActivity.IntentForResult form = shadowOf(otc).getNextStartedActivityForResult();
        // 1002 is the request code the OTC screen uses when it starts the transfer form for a
        // result.
        assertEquals(1002, form.requestCode);
        TransferActivity transfer = start(form.intent, TransferActivity.class);
        // The form opens with the seller's address already in its recipient field.
        assertEquals(SELLER, ((SmartInput) transfer.findViewById(R.id.tx_to)).getContent());
    }
}
