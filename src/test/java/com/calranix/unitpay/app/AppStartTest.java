/*
 * Runs the real app against the loopback server, each test in a sandbox of its own. The
 * class-level step fixes the server settings for the JVM before any Application starts. Tests that
 * need data start a server, and @After stops it. The helpers drive the main looper: waitFor idles
 * it and polls a condition every 50 ms for up to 200 tries. launch walks from the launcher through
 * the splash and its update dialog to MainActivity, and waitForStarted returns the next started
 * activity's intent.
 */
package com.calranix.unitpay.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calranix.pay.core.PayCore;
import com.calranix.server.LocalWalletServer;
import com.calranix.server.WalletServer;
import com.calranix.unitpay.module.home.PaymentFragment;
import com.calranix.unitpay.module.main.MainActivity;
import com.calranix.unitpay.module.main.MoreFragment;
import com.calranix.unitpay.module.service.ServiceFragment;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.calranix.unitpay.module.wallet.accountlist.WalletFragment;
import com.calranix.wallet.core.MBRWallet;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lianxia.pay.qianlong.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Wallet;

import java.math.BigInteger;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it: its Application, then the launcher, then its own navigation, against
 * the server replacement on loopback. The app and its SDK keep state per process (singletons, open
 * databases, the loaded init data), so each test runs in a sandbox of its own, as a new process:
 * that is what its own instrumentedPackages entry (a name, not a package) is for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class)
public class AppStartTest {

    /**
     * Each test's sandbox has a fresh wallet, so the first test can set this password without
     * meeting one left by another.
     */
    private static final String PASSWORD = "Passw0rd-1";
    /** The "later" button of the updater's dialog (DefaultUpdateUi). */
    private static final int UPDATE_LATER = 10002;

    private WalletServer server;

    @BeforeClass
    public static void settings() throws Exception {
        // Must run before any app starts, because the Application reads these properties when it
        // is created.
        AppServer.configureApp();
    }

    @After
    public void stopServer() {
        // Only tests that started a server set this field.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "process.appStart")
    public void launcherReachesMainScreenWhoseHomeTabShowsTheTotalFromTheServer() throws Exception {
        // The update must be offered here, because launch() waits for the update dialog and fails
        // with "timed out" without it.
        server = AppServer.start();
        // the wallet holds the seed's funded user, imported from a keystore
        MBRWallet wallet = MBRWallet.instance();
        wallet.setPassword(PASSWORD, "hint");
        // The seed's user key, parsed as hex, is wrapped in a keystore, so the account enters the
        // wallet through the keystore import.
        ECKeyPair user = ECKeyPair.create(new BigInteger(LocalWalletServer.USER_KEY, 16));
        String keystore = new ObjectMapper().writeValueAsString(Wallet.createLight("ks-pw", user));
        wallet.addAccountWithKeystore("ETH", "funded", keystore, "ks-pw", PASSWORD);

        MainActivity main = launch();
        TextView total = main.findViewById(R.id.all_money);
        // Waits until the total is neither empty nor 0.00, so the server's answer has arrived. 5
        // ETH times 136.40 is 682.00 USD, and 682.00 times 6.71 gives 4576.22.
        waitFor(() -> !"0.00".equals(total.getText().toString()) && total.length() > 0);
        // the funded user of stubs/server/seed.json: 5 ETH at 136.40 USD, 6.71 CNY to the USD
        assertEquals("4576.22", total.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "process.tabs")
    public void eachTabShowsItsFragment() throws Exception {
        // No server is started; only the tab-to-fragment wiring is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        Class<?>[] pages = {PaymentFragment.class, ServiceFragment.class, WalletFragment.class, MoreFragment.class};
        // pages is indexed by tab position; tab 0 is visited last, after the others have hidden
        // it.
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Exactly one fragment may be visible; the others stay added but hidden.
                if (!f.isHidden()) {
                    assertNull("one page at a time", shown);
                    shown = f;
                }
            }
            assertNotNull(shown);
            assertEquals(pages[i], shown.getClass());
        }
    }

    @Test
    @Config(instrumentedPackages = "process.serverDown")
    public void withTheServerDownTheSplashStillEntersTheApp() throws Exception {
        // only a configuration error stops the start (SplashPresenter); a failed init request does not
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStarted();
        // The splash still starts MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // No dialog showed, such as an update offer or an error.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(instrumentedPackages = "process.guard")
    public void afterBeingInTheBackgroundWithAPinTheGuardAsksForIt() throws Exception {
        // Set before the activity starts, so the guard has a PIN to ask for.
        PayCore.instance().setPinCode("135790");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh launch shows no lock view.
        assertNull(main.get().findViewById(R.id.passwordView));

        // Leaving and returning through the lifecycle; with leaveLimitMs 0 from configureApp, any
        // time away is enough.
        main.pause().stop();
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();

        assertNotNull(main.get().findViewById(R.id.passwordView));
        TextView hint = main.get().findViewById(R.id.hint);
        // The lock view shows the unlock hint.
        assertEquals(main.get().getString(R.string.guard_pinCodeUnlock_unlock_tip), hint.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "process.noPin")
    public void withoutAPinLeavingTheAppDoesNotLockIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        main.pause().stop();
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();

        assertNull(main.get().findViewById(R.id.passwordView));
        // Without a PIN, needGuard stays false after the return.
        assertFalse(PayCore.instance().needGuard());
    }

    private static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launch intent, as Android would send it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // the server offers an optional update (1.2.0 over 1.1.0): "later"
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Declining the update lets the splash move on to the next screen.
        ShadowDialog.getLatestDialog().findViewById(UPDATE_LATER).performClick();
        Intent next = waitForStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records a started activity, so the test builds it from the recorded
        // intent.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Intent waitForStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent is kept in a one-element
        // array that the lambda writes and the method returns.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // 200 polls with 50 ms sleeps allow about ten seconds plus idle time; the closing
        // assertTrue checks once more after the last sleep.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.get()) {
                return;
            }
            // Sleeping between idles gives work on other threads time to finish and post back to
            // the looper.
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.get());
    }
}
