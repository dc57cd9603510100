/*
 * Checks that an update package download survives broken transfers by resuming from what is
 * already on disk. A loopback HttpServer answers Range requests with Content-Range headers, and
 * the ranges list records every Range header it receives so the tests can compare resume offsets.
 * Each test starts a download through UpdateManager with a listener that writes its events into a
 * list. The test then polls that list while idling the main looper. The server is stopped and the
 * static download listener is cleared after each test.
 */
package com.calranix.lib.update;

import android.content.Context;
import android.os.Looper;

import com.calranix.lib.update.bean.Update;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import zenratro.app.App;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update package comes from a server on loopback that serves byte ranges and, while
 * cutTransfers is set, drops every transfer after CHUNK bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDownloaderTest {

    /**
     * 40 KiB per cut transfer. The package is three chunks plus 12345 bytes, 135225 bytes in all,
     * so three cut transfers leave 122880 bytes and a fourth transfer must carry the last 12345.
     */
    private static final int CHUNK = 40 * 1024;

    private HttpServer server;
    private final byte[] apk = new byte[CHUNK * 3 + 12345];
    /**
     * Server threads add to this list while the test thread reads it, hence the synchronized
     * wrapper.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by the test thread and read by server threads, so it is atomic.
     */
    private final AtomicBoolean cutTransfers = new AtomicBoolean(true);
    private Context context;

    @Before
    public void setUp() throws IOException {
        // The fixed seed gives the same package bytes on every run.
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port; packageUpdate reads the chosen port back from
        // the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", this::serve);
        server.start();

        context = RuntimeEnvironment.getApplication();
        App.setAppContext(context);
        // Robolectric reports no free space unless told; give the download folders room.
        for (File dir : Arrays.asList(context.getExternalFilesDir(null), android.os.Environment.getExternalStorageDirectory(),
                new File(android.os.Environment.getExternalStorageDirectory(), context.getPackageName() + "/apk"))) {
            dir.mkdirs();
            ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        }
        // The save folder is whatever path UpdateStorageManager returns for this context, so it
        // gets its own free-space registration in addition to the folders above.
        String folder = UpdateStorageManager.getApkSavePath(context, 0);
        new File(folder).mkdirs();
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Reset so a listener left by one test does not carry over into the next.
        AppDownloader.onDownloadListener = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        // With no Range header the request is recorded as "null", served from byte 0, and answered
        // 200.
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            // The offset is read from after "bytes=" up to the dash; for example "bytes=40960-"
            // gives start 40960.
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        // The whole remaining tail is promised; from start 81920 that is 53305 bytes.
        int length = apk.length - start;
        exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
        // Declaring the full length makes a body that stops after CHUNK bytes come up short, which
        // the client sees as a broken transfer.
        exchange.sendResponseHeaders(range == null ? 200 : 206, length);
        OutputStream out = exchange.getResponseBody();
        try {
            // Only tails longer than CHUNK are cut; a tail of 12345 bytes would be sent whole even
            // while cutting is on.
            if (cutTransfers.get() && length > CHUNK) {
                out.write(apk, start, CHUNK);
                // Flushing pushes the CHUNK bytes to the client before the exception aborts the
                // exchange, so each cut still leaves progress on disk.
                out.flush();
                // Drop the connection in the middle of the body.
                throw new IOException("cut");
            }
            out.write(apk, start, length);
        } finally {
            // Closing in finally ends the exchange both after a full write and after a cut.
            exchange.close();
        }
    }

    @Test
    public void aCutDownloadIsKeptAndResumedWithARangeRequestUntilThePackageIsWhole() throws Exception {
        Update update = packageUpdate();
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        UpdateManager.getInstace().download(context, update, recordInto(events));

        // Every transfer is cut: the first try and both retries each continue where the last one
        // stopped, then the download gives up and is kept for later.
        waitFor(events, "error");
        // Each request starts at the byte count already saved: 0, then 40960, then 81920.
        assertEquals(Arrays.asList("bytes=0-", "bytes=" + CHUNK + "-", "bytes=" + 2 * CHUNK + "-"), ranges);
        File partial = UpdateStorageManager.getApk(context, update.url, true);
        assertNotNull(partial);
        // After three cuts of 40960 bytes each, the kept file holds exactly 122880 bytes.
        assertEquals(3 * CHUNK, partial.length());

        // With cutting off, the resume request for bytes 122880 onward delivers the last 12345
        // bytes in one transfer.
        cutTransfers.set(false);
        DownloadResumer.resume(context, true, null);
        waitFor(events, "complete");

        assertEquals("bytes=" + 3 * CHUNK + "-", ranges.get(ranges.size() - 1));
        File whole = UpdateManager.getInstace().getApk(context, update);
        assertNotNull(whole);
        // A byte-for-byte match shows the four pieces were appended in order with no gap or
        // overlap.
        assertArrayEquals(apk, Files.readAllBytes(whole.toPath()));
    }

    @Test
    public void aSecondDownloadOfTheSameUrlWaitsForTheFirstAndBothHearItsEnd() throws Exception {
        Update update = packageUpdate();
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        UpdateManager.getInstace().download(context, update, recordInto(events));
        // The second call uses the same update, so both listeners write into the same events list.
        UpdateManager.getInstace().download(context, update, recordInto(events));

        // the first one's cut transfers are retried while the second waits, then both give up
        waitFor(events, "error");
        // One more idle lets the second listener's error, posted after the first one was seen,
        // arrive before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error", "error"), events);
        // Only the first download's three requests reach the server; the second download issues
        // none of its own.
        assertEquals(3, ranges.size());
    }

    /** The package the server serves, offered as an optional update. */
    private Update packageUpdate() {
        Update update = new Update();
        update.update = Update.UPDATE_OPTION;
        update.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        update.size = apk.length;
        return update;
    }

    /** Writes "complete" and "error" into events as the download reports them. */
    private static UpdateManager.OnDownloadListener recordInto(final List<String> events) {
        return new UpdateManager.OnDownloadListener() {
            @Override
            public void onDownloadProgress(Update u, int progress) {
            }

            @Override
            public void onDownloadComplete(Update u) {
                events.add("complete");
            }

            @Override
            public void onDownloadError(Update u) {
                events.add("error");
            }
        };
    }

    /**
     * Polls every 20 ms for up to 20 seconds. Idling the main looper on each pass lets callbacks
     * posted to it run and reach events.
     */
    private static void waitFor(List<String> events, String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!events.contains(event)) {
            assertTrue("timed out waiting for " + event + ", got " + events, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
