package com.calranix.unitpay.module.security;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.server.LocalWalletServer;
import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.transaction.transfer.TransferActivity;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static com.calranix.unitpay.module.security.SecurityFlows.PASSWORD;
import static com.calranix.unitpay.module.security.SecurityFlows.enterPassword;
import static com.calranix.unitpay.module.security.SecurityFlows.idle;
import static com.calranix.unitpay.module.security.SecurityFlows.waitFor;
import static com.calranix.unitpay.module.settings.StartedApp.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Touch ID (J1, J5, J7): turned on in its settings with the password and a finger, it makes the
 * transfer check (the one pay shares, BaseTransferPresenter) ask for the fingerprint while its
 * payment switch is on, and a matched finger sends the transfer; it locks the app, and turned off
 * with the password it says so. Its sheet closes when the password prompt is closed or no finger
 * is left. The sensor is Robolectric's FingerprintManager shadow, its key store
 * the in-memory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchIdTest {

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

    private static ShadowFingerprintManager sensor() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        return sensor;
    }

    private static FingerprintDialog fingerprintDialog(android.support.v4.app.FragmentActivity screen) {
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(FingerprintDialog.class.getName());
        return (FingerprintDialog) dialog;
    }

    /** A transfer of 0.1 ETH from the account to the other address, confirmed. */
    private TransferActivity confirmTransfer(MainActivity main, MBRAccount account) throws Exception {
        MBRWallet wallet = MBRWallet.instance();
        AppNavigator.openTransfer(main, new TransferParams(wallet.getAccount(account.getAccountId()),
                wallet.getCoin("0002"), LocalWalletServer.OTHER_ETH));
        TransferActivity transfer = app.open(main, TransferActivity.class);
        ((SmartInput) transfer.findViewById(R.id.tx_amount)).getEditText().setText("0.1");
        transfer.findViewById(R.id.confirm_btn).performClick();
        idle();
        return transfer;
    }

    private void waitForSent(TransferActivity transfer) throws Exception {
        waitFor(transfer::isFinishing);
        assertEquals(transfer.getString(R.string.tx_send_success), ShadowToast.getTextOfLatestToast());
        app.close(transfer);
    }

    @Test
    public void theFingerConfirmsPaymentsWhileItsSwitchIsOnUnlocksTheAppAndTouchIdTurnsOff() throws Exception {
        AndroidKeyStoreStandIn.install();
        ShadowFingerprintManager sensor = sensor();
        MainActivity main = app.startApp();
        MBRWallet wallet = MBRWallet.instance();
        wallet.setPassword(PASSWORD, "first pet");
        MBRAccount account = wallet.addAccountWithPrivate64("ETH", "funded", LocalWalletServer.USER_KEY, PASSWORD);

        SecurityActivity security = app.openSecurity(main);
        security.findViewById(R.id.item_touchId).performClick();
        TouchIdSetActivity touchId = app.open(security, TouchIdSetActivity.class);
        assertOnScreen(touchId.findViewById(R.id.switch_paymentVerify));
        SmartSettingSwitch enable = touchId.findViewById(R.id.switch_enable);
        enable.getSwitchBtn().performClick();
        idle();
        assertNotNull("the fingerprint sheet", fingerprintDialog(touchId));
        enterPassword(PASSWORD);
        sensor.authenticationSucceeds();
        waitFor(() -> touchId.getString(R.string.fingerprint_enabled).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(enable.isChecked());
        wallet.syncAllCoinList();
        wallet.syncAllCoinGas();

        // with "confirm payments with fingerprint" off, the transfer asks for the password
        SmartSettingSwitch payVerify = touchId.findViewById(R.id.switch_paymentVerify);
        assertTrue(payVerify.isChecked());
        payVerify.getSwitchBtn().performClick();
        TransferActivity transfer = confirmTransfer(main, account);
        assertNull("no fingerprint sheet", fingerprintDialog(transfer));
        enterPassword(PASSWORD);
        waitForSent(transfer);

        // switched on again, it asks for the finger
        payVerify.getSwitchBtn().performClick();
        transfer = confirmTransfer(main, account);
        assertNotNull("the transfer asks for the fingerprint", fingerprintDialog(transfer));
        sensor.authenticationSucceeds();
        waitForSent(transfer);

        // the app lock: one unmatched finger costs one try, a matched one unlocks
        app.toBackground();
        Activity back = app.toForeground();
        assertNotNull("the fingerprint lock", back.findViewById(R.id.tv_toPinCode));
        sensor.authenticationFails();
        idle();
        TextView hint = back.findViewById(R.id.hint);
        assertEquals(back.getString(R.string.guard_unlock_error, 5), hint.getText().toString());
        sensor.authenticationSucceeds();
        idle();
        assertNull("unlocked", back.findViewById(R.id.tv_toPinCode));

        // turning Touch ID off takes the password and says so
        enable.getSwitchBtn().performClick();
        enterPassword(PASSWORD);
        waitFor(() -> touchId.getString(R.string.fingerprint_disabled).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(enable.isChecked());

        // turning it on again: closing the password prompt cancels it, fingerprint sheet and all
        enable.getSwitchBtn().performClick();
        idle();
        assertNotNull("the fingerprint sheet", fingerprintDialog(touchId));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        idle();
        assertNull("the sheet closed", fingerprintDialog(touchId));
        assertFalse(enable.isChecked());

        // and with the last finger removed before the password is given, the sheet closes too
        enable.getSwitchBtn().performClick();
        idle();
        assertNotNull("the fingerprint sheet", fingerprintDialog(touchId));
        sensor.setDefaultFingerprints(0);
        enterPassword(PASSWORD);
        assertNull("the sheet closed", fingerprintDialog(touchId));
        assertFalse(enable.isChecked());
    }
}
