/*
 * Runs the app once and shows the result, rather than checking it. main() sets its properties,
 * configures and starts the server, runs run() through JUnitCore, prints each failure's trace, and
 * stops the server either way. run() builds the launcher activity and polls for a started one,
 * clicking "later" whenever the update dialog shows. It then builds that activity, idles it for
 * about three seconds and draws its decor view into a PNG.
 */
package com.calranix.unitpay.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calranix.server.WalletServer;
import com.calranix.unitpay.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric as Android would, against the server
 * replacement on loopback, and shows what the user gets. main() starts the server and hands over
 * to Robolectric (run()), which creates the manifest's Application, starts the launcher activity
 * and follows the app's own navigation from the splash (declining the optional update the server
 * offers) to the screen it lands on; it prints that activity and saves a PNG of it drawn with
 * Robolectric's native graphics. Screenshot path: first argument, or target/screenshots/main.png.
 * Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnitPayApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The "later" button of the updater's dialog (DefaultUpdateUi). */
    private static final int UPDATE_LATER = 10002;

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore creates the Robolectric runner, which reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // run() executes inside Robolectric's sandbox, so the path reaches it through a system
        // property rather than a field.
        System.setProperty("startApp.screenshot",
                args.length > 0 ? args[0] : new File("target/screenshots/main.png").getAbsolutePath());
        // start() would call this too; calling it first fixes every property before anything reads
        // them.
        AppServer.configureApp();
        WalletServer server = AppServer.start();
        System.out.println("Server replacement: " + server.getHost());
        int status = 0;
        try {
            // Running this class through JUnitCore is what applies the @RunWith runner, @Config
            // and @GraphicsMode to run().
            Result result = new JUnitCore().run(StartApp.class);
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
                status = 1;
            }
        } finally {
            // The server stops even if the run throws.
            server.stop();
        }
        // Exits with 1 if any failure was printed, otherwise 0.
        System.exit(status);
    }

    @Test
    public void run() throws Exception {
        // Robolectric has already created the manifest's Application before run() starts.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Launcher: " + shown.getClass().getName());

        Intent next = null;
        // Up to 400 rounds of 50 ms, about twenty seconds; the loop ends as soon as an activity
        // has been started.
        for (int i = 0; i < 400 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Checking for the later button leaves other dialogs alone; the click repeats only
            // while such a dialog is showing.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(UPDATE_LATER) != null) {
                System.out.println("Update offered: later");
                dialog.findViewById(UPDATE_LATER).performClick();
            }
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        // If nothing was started, the splash itself is drawn and saved.
        if (next != null) {
            Class<? extends Activity> target =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(target, next).setup().get();
            // let the screen load what it shows (the home tab's total comes from the server)
            for (int i = 0; i < 60; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
        System.out.println("Shown activity: " + shown.getClass().getName());

        View root = shown.getWindow().getDecorView();
        // The size comes from the layout setup() did at the qualifiers' screen size; createBitmap
        // throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("startApp.screenshot"));
        // Creates target/screenshots, or the folder of the given path, when it does not exist.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
