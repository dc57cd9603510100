/*
 * Shared static steps for tests that start the app from its launcher. They keep one WalletServer
 * per test class in a static field and set the device id in Settings.Secure. They build each
 * activity from the intent the previous screen started and drive Robolectric's main looper. start
 * asserts each intent names the expected activity before building it, so a wrong navigation fails
 * at the step that caused it. waitFor both advances the looper and sleeps, so the app's background
 * threads can finish their network calls between rounds.
 */
package com.calranix.unitpay.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.app.AppServer;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.lianxia.pay.qianlong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the settings, update and OTC tests share: the server replacement on loopback with the
 * app's settings pointed at it (as PayConfig reads them), the launcher to the main screen, and
 * the steps through the app's screens. The app keeps its state in static singletons, so each test
 * class starts it once.
 */
public final class StartedApp {

    /**
     * A non-empty device id, which tests restore after blanking it.
     */
    public static final String DEVICE_ID = "9774d56d682e549c";

    private static WalletServer server;

    private StartedApp() {
    }

    /** The replacement from its seed; offerUpdate false makes the app's own version the newest. */
    public static void startServer(boolean offerUpdate) throws Exception {
        server = AppServer.start(offerUpdate);
    }

    public static void stopServer() {
        server.stop();
    }

    /** The device id the app sends in every request; an empty one the replacement refuses. */
    public static void setDeviceId(String id) {
        // Writes ANDROID_ID into Robolectric's secure settings, where the app reads its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    /** The launcher, then what it starts. */
    public static SplashActivity startSplash() {
        // setup runs the activity through create, start, resume and visible, so the splash begins
        // its start work at once.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    public static MainActivity startMain() throws Exception {
        SplashActivity splash = startSplash();
        // waitFor polls until the splash has started its next activity, and start then asserts
        // that activity is MainActivity.
        return start(waitFor(() -> shadowOf(splash).getNextStartedActivity()), MainActivity.class);
    }

    /** The "More" tab, its settings entry. */
    public static SettingActivity openSettings(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Idling after selecting the fourth tab runs the work the tab switch posted before
        // settingsItem is clicked.
        idle();
        main.findViewById(R.id.settingsItem).performClick();
        return start(shadowOf(main).getNextStartedActivity(), SettingActivity.class);
    }

    public static <A extends Activity> A start(Intent intent, Class<A> type) {
        assertNotNull(intent);
        // A null or mismatched intent fails here rather than at a later findViewById.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The latest dialog once it shows. */
    public static Dialog dialog() throws Exception {
        // Polls until the latest dialog exists and is showing, so a dialog created but not yet
        // shown is not returned.
        return waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
    }

    /** A row as the window laid it out: a height of its own, below the window's top, above its end. */
    public static void assertOnScreen(View row) {
        idle();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int window = row.getRootView().getHeight();
        // For a row at y 300, 80 px high, in a 1920 px window, the check passes because 300 > 0
        // and 380 <= 1920. At y 1900 it fails, since 1980 > 1920.
        assertTrue("row at y " + at[1] + ", " + row.getHeight() + " px high, window " + window + " px",
                row.getHeight() > 0 && at[1] > 0 && at[1] + row.getHeight() <= window);
    }

    public static void idle() {
        // Runs the main looper's tasks that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed posts) until the answer is not null, for 20 s at most. */
    public static <T> T waitFor(Callable<T> answer) throws Exception {
        // The 20000 ms deadline is wall-clock time, separate from how far the looper's clock is
        // advanced.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round advances the looper's clock by 100 ms, running posts delayed up to that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = answer.call();
            if (value != null) {
                return value;
            }
            // The deadline is checked only after the answer, so a value found in the last round
            // still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping on the test thread gives the app's background threads time to reply.
            Thread.sleep(20);
        }
    }
}
