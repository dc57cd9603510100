/*
 * Two tests of the settings screen against a server started once per class without an update
 * offer. The push test toggles the switch and follows the new state into PayCore and the server's
 * init data. It then blanks the device id so the server refuses, and watches the switch fall back.
 * The rows test opens the policy and about pages, checks the merchant guide's browser intent and
 * reads the version check's dialog.
 */
package com.calranix.unitpay.module.settings;

import static com.calranix.unitpay.module.settings.StartedApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calranix.pay.core.PayCore;
import com.calranix.unitpay.module.WebViewActivity;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.jalsavex.smart.basic.widget.SmartSettingView;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen's push switch and rows, from the launcher against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartedApp.startServer(false);
    }

    @AfterClass
    public static void stopServer() {
        StartedApp.stopServer();
    }

    @Test
    public void switchingPushOffReachesTheServerAndARefusalLeavesTheSwitchAsItWas() throws Exception {
        // The device id is set before the app starts, because the app sends it with each request
        // and the server needs it to store the push setting.
        setDeviceId(DEVICE_ID);
        SettingActivity settings = openSettings(startMain());
        SmartSettingSwitch push = settings.findViewById(R.id.pushSwitch);
        assertTrue(push.isChecked());

        push.getSwitchBtn().performClick();
        // StartedApp.waitFor loops until the answer is non-null, so this returns once PayCore
        // reports push off.
        waitFor(() -> PayCore.instance().isPushEnable() ? null : true);
        assertFalse(push.isChecked());
        // The server's init data shows the setting it stored.
        assertEquals("OFF", MBRWalletNetwork.instance().getInitData().push);

        // without a device id in the request the server refuses to store the setting
        setDeviceId("");
        push.getSwitchBtn().performClick();
        // The switch flips on at once, before the server has answered.
        assertTrue(push.isChecked());
        // Then the test waits for the refusal to turn the switch back off, and PayCore stays at
        // off.
        waitFor(() -> push.isChecked() ? null : true);
        assertFalse(PayCore.instance().isPushEnable());
        // The id is restored before the init data is read, since the server refuses requests
        // without it.
        setDeviceId(DEVICE_ID);
        assertEquals("OFF", MBRWalletNetwork.instance().getInitData().push);
    }

    @Test
    public void policyAboutMerchantGuideAndVersionRowsOpenTheirPages() throws Exception {
        MainActivity main = startMain();
        SettingActivity settings = openSettings(main);
        assertOnScreen(settings.findViewById(R.id.versionItem));
        assertEquals("Version 1.1.0", ((SmartSettingView) settings.findViewById(R.id.versionItem)).getTitleTv().getText().toString());

        settings.findViewById(R.id.policyItem).performClick();
        WebViewActivity policy = start(shadowOf(settings).getNextStartedActivity(), WebViewActivity.class);
        String url = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
        // The policy URL must start with the unitpay.host system property, followed by the policy
        // path and a query separator.
        assertTrue(url, url.startsWith(System.getProperty("unitpay.host") + "/client/about/queryPrivacyPolicy?"));

        settings.findViewById(R.id.aboutItem).performClick();
        AboutActivity about = start(shadowOf(settings).getNextStartedActivity(), AboutActivity.class);
        assertEquals("About UnitPay", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());

        // the merchant guide of the "More" tab goes to the browser
        main.findViewById(R.id.helpLayout).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(System.getProperty("unitpay.host") + "/merchant?language=en_US&channel=stub", browser.getDataString());

        // the server offers nothing newer than this app
        settings.findViewById(R.id.versionItem).performClick();
        // dialog() waits until a dialog is showing, and its alert_content must say the version is
        // current.
        Dialog upToDate = dialog();
        assertEquals("You are using the latest version.", ((TextView) upToDate.findViewById(R.id.alert_content)).getText().toString());
    }
}
