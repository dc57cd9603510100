/*
 * Starts the app with the server offering an update and follows the offer through a download
 * dialog with a progress bar to an install dialog, whose button starts an ACTION_VIEW intent for
 * the package file. The server is started once for the class with an update on offer. At the end,
 * the file the app stored under UpdateStorageManager is compared byte for byte with what the
 * server serves at the update's URL, so a partial or wrong download fails.
 */
package com.calranix.unitpay.module.settings;

import static com.calranix.unitpay.module.settings.StartedApp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calranix.lib.update.UpdateManager;
import com.calranix.lib.update.UpdateStorageManager;
import com.calranix.unitpay.module.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The update the server replacement offers at start: the update dialog, the download with its
 * progress, the install prompt and the installer's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Passing true makes the server offer a version newer than the app's, so the splash screen
     * shows the update dialog.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartedApp.startServer(true);
    }

    @AfterClass
    public static void stopServer() {
        StartedApp.stopServer();
    }

    @Test
    public void anOfferedUpdateDownloadsFromTheServerAndOpensTheInstaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // storage with room for the package (Robolectric reports none unless told)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
        SplashActivity splash = startSplash();

        Dialog offer = dialog();
        // View 10001 of the offer dialog must show the server's release note, and a click on its
        // view 10003 must start the download.
        assertEquals("Faster balance sync; fee levels per coin.", ((TextView) offer.findViewById(10001)).getText().toString());
        offer.findViewById(10003).performClick();
        // the download dialog shows at once; the download runs in the background
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotSame(offer, download);
        assertEquals(100, ((ProgressBar) download.findViewById(10001)).getMax());

        // The install dialog is the first showing dialog other than the download dialog. waitFor
        // keeps idling until the background download has ended and the app has shown it.
        Dialog install = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != download && latest.isShowing() ? latest : null;
        });
        assertFalse(download.isShowing());
        assertEquals("Install", ((Button) install.findViewById(10003)).getText().toString());
        install.findViewById(10003).performClick();

        Intent installer = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // the package on disk is the one the server serves
        String url = UpdateManager.getInstace().getUpate().url;
        File apk = UpdateStorageManager.getApk(app, url);
        assertTrue(installer.getData().toString().endsWith(apk.getName()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(readAll(in), Files.readAllBytes(apk.toPath()));
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; an empty stream gives an empty
     * array.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
