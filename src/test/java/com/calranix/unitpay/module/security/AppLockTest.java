/*
 * Sets a PIN through the security menu, then sends the app to the background and brings it back,
 * and checks the lock that covers the screen. setPin walks through the switch, the password dialog
 * (a wrong password, then the reminder, then the right one), entering the PIN twice, and the OK
 * dialog. The PIN screen's result is delivered by hand because Robolectric does not route it back.
 * SecurityFlows keeps every opened screen, so the lifecycle calls in toBackground and toForeground
 * reach the PIN screen, which is still on top.
 */
package com.calranix.unitpay.module.security;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.wallet.core.MBRWallet;
import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.lianxia.pay.qianlong.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calranix.unitpay.module.security.SecurityFlows.PASSWORD;
import static com.calranix.unitpay.module.security.SecurityFlows.enterPassword;
import static com.calranix.unitpay.module.security.SecurityFlows.enterPin;
import static com.calranix.unitpay.module.settings.StartedApp.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lock (J3, J4, J6, J8): a PIN set on the PIN screen (after the password dialog) locks the
 * app when it comes back from the background; a wrong PIN is refused, the right one unlocks, and
 * wrong PINs in a row block entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String PIN = "246810";
    private static WalletServer server;

    /**
     * This is an instance field, so each test gets a fresh list of opened screens.
     */
    private final SecurityFlows app = new SecurityFlows();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Main screen, then security menu, PIN screen: switch on, password, the PIN twice, OK. */
    private void setPin() throws Exception {
        MainActivity main = app.startApp();
        MBRWallet.instance().setPassword(PASSWORD, "first pet");
        SecurityActivity security = app.openSecurity(main);
        security.findViewById(R.id.item_pinCode).performClick();
        PinCodeActivity pinScreen = app.open(security, PinCodeActivity.class);
        SmartSettingSwitch enable = pinScreen.findViewById(R.id.switch_enable);
        // Turning the switch on asks for the transaction password before the PIN can be set.
        enable.getSwitchBtn().performClick();
        // the password dialog: a wrong password is refused, "forgot" shows the reminder
        enterPassword("Wr0ng-pass");
        // The wrong password only shows a toast, so the same dialog is still the latest one for
        // the reminder and the next attempt.
        assertEquals(pinScreen.getString(R.string.pass_fail), ShadowToast.getTextOfLatestToast());
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        passwordDialog.findViewById(R.id.foget).performClick();
        TextView reminder = passwordDialog.findViewById(R.id.reminder);
        assertEquals(pinScreen.getString(R.string.pass_hint_display, "first pet"), reminder.getText().toString());
        // The right password makes the PIN screen start PinCodeSetActivity, which open then picks
        // up.
        enterPassword(PASSWORD);

        PinCodeSetActivity setScreen = app.open(pinScreen, PinCodeSetActivity.class);
        View pad = setScreen.findViewById(R.id.passwordView);
        enterPin(pad, PIN);
        // The PIN is entered a second time to confirm it. Each call ends at the sixth digit, where
        // the pad takes the PIN.
        enterPin(pad, PIN);
        Dialog ok = ShadowDialog.getLatestDialog();
        ok.findViewById(R.id.okDialog_btn).performClick();
        assertTrue(setScreen.isFinishing());
        // Robolectric does not return a finished screen's result to the screen that started it.
        // Here the set screen's result intent is handed to the PIN screen, and that is what turns
        // the switch on.
        shadowOf(pinScreen).receiveResult(shadowOf(pinScreen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(setScreen).getResultIntent());
        app.close(setScreen);
        assertTrue(enable.isChecked());
        assertOnScreen(pinScreen.findViewById(R.id.item_pinCode_set));
    }

    private static View lockView(Activity screen) {
        return screen.findViewById(R.id.passwordView);
    }

    @Test
    public void aWrongPinIsRefusedTheRightOneUnlocksAndWrongOnesInARowBlock() throws Exception {
        setPin();
        // After setScreen is closed, the PIN screen is the last opened screen, so it is the one
        // brought back to the foreground.
        app.toBackground();
        Activity back = app.toForeground();

        View lock = lockView(back);
        assertNotNull("the PIN lock covers the screen", lock);
        enterPin(lock, "135790");
        TextView hint = back.findViewById(R.id.hint);
        // The hint is formatted with 5, one fewer than the six attempts the guard allows.
        assertEquals(back.getString(R.string.guard_unlock_error, 5), hint.getText().toString());
        assertNotNull(lockView(back));

        enterPin(lockView(back), PIN);
        // After unlocking, the PIN pad is removed from the screen's view hierarchy.
        assertNull("unlocked", lockView(back));

        // the next time, six wrong PINs (the most the guard allows) block entry
        app.toBackground();
        back = app.toForeground();
        for (int i = 0; i < 6; i++) {
            // Enters 135790 to 135795, which are six distinct wrong PINs.
            enterPin(lockView(back), "13579" + i);
        }
        assertNull("no PIN pad while blocked", lockView(back));
        TextView countdown = back.findViewById(R.id.countdown);
        // While entry is blocked, the countdown shows some text. Its exact value depends on time,
        // so only its presence is checked.
        assertTrue(countdown.getText().length() > 0);
    }
}
