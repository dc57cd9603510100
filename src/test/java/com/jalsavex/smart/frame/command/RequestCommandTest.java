/*
 * Checks how RequestCommand runs work and delivers the result. execute runs on a thread other than
 * the test's, and the result or the thrown exception reaches the callback on the main looper. A
 * command cancelled while execute is running must deliver nothing. Because Robolectric holds
 * main-looper messages until idled, the tests poll and idle the main looper themselves.
 */
package com.jalsavex.smart.frame.command;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestCommandTest {

    /**
     * Written from the callback on the main looper and read by the test. It holds either the
     * result string or the exception.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final AtomicReference<Thread> workThread = new AtomicReference<>();
    /**
     * Records which looper ran the callback, so the tests can assert delivery on the main looper.
     */
    private final AtomicReference<Looper> deliveryLooper = new AtomicReference<>();

    private final CommandCallback<String> callback = new CommandCallback<String>() {
        @Override
        public void onSuccess(String result) {
            deliveryLooper.set(Looper.myLooper());
            outcome.set(result);
        }

        @Override
        public void onFail(Exception e) {
            deliveryLooper.set(Looper.myLooper());
            outcome.set(e);
        }
    };

    @Test
    public void theCommandRunsInTheBackgroundAndItsResultArrivesOnTheMainThread() throws Exception {
        new RequestCommand<String>() {
            @Override
            public String execute() {
                workThread.set(Thread.currentThread());
                return "balance:42";
            }
        }.post(callback);

        waitForOutcome();
        assertEquals("balance:42", outcome.get());
        // The work thread differs from the test thread, which shows execute was not run inline by
        // post.
        assertNotSame(Thread.currentThread(), workThread.get());
        assertSame(Looper.getMainLooper(), deliveryLooper.get());
    }

    @Test
    public void aFailingCommandDeliversItsExceptionToOnFail() throws Exception {
        final IOException failure = new IOException("server unreachable");
        new RequestCommand<String>() {
            @Override
            public String execute() throws Exception {
                throw failure;
            }
        }.post(callback);

        waitForOutcome();
        // assertSame: the exact exception thrown by execute reaches onFail, not a wrapper.
        assertSame(failure, outcome.get());
        assertSame(Looper.getMainLooper(), deliveryLooper.get());
    }

    @Test
    public void aCancelledCommandDeliversNothing() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        RequestCommand<String> command = new RequestCommand<String>() {
            @Override
            public String execute() throws Exception {
                started.countDown();
                release.await(5, TimeUnit.SECONDS);
                return "late";
            }
        };
        command.post(callback);
        // Waits until execute is running, so cancel hits a command in progress and not one still
        // queued.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        command.cancel();
        // Releases execute only after cancel, so "late" is produced after the command was
        // cancelled.
        release.countDown();

        // Gives the worker time to return, then idles the main looper to run any delivery it might
        // have posted. outcome must still be null.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcome.get());
    }

    /**
     * Polls for up to 5 seconds, idling the main looper every 10 ms so a posted callback gets to
     * run. It returns on timeout without failing, and the caller's assertions then report the
     * problem.
     */
    private void waitForOutcome() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
