/*
 * Runs a task's call() on an executor and posts the outcome to a Handler, wrapping every hook so
 * that a failure still ends in onFinally. execute() runs onPreExecute, wraps the inner Task in a
 * FutureTask and submits it. Task.call and cancel() race on the shared started flag, and only the
 * winner goes on to deliver onFinally. Subclasses implement call() and override the on* hooks as
 * needed.
 */
package com.jalsavex.smart.frame.command;

import android.os.Handler;
import android.os.Looper;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.app.SmartApp;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务
 * call() runs on the executor; onPreExecute runs on the caller's thread before that, and the
 * outcome (onSuccess, or onException / onInterrupted / onThrowable) and then onFinally are
 * delivered on the handler's thread, the main thread by default. A cancelled task delivers no
 * outcome, only onFinally.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * The thread on which the outcome hooks and onFinally run; handler() fills it in on first use.
     */
    protected Handler handler;
    /**
     * Null until set through executor(); execute() then uses the framework's shared executor.
     */
    protected Executor executor;
    /**
     * Replaced by each execute(). While it is null, cancel returns false and isCancelled returns
     * false.
     */
    protected FutureTask<Void> future;
    /**
     * Claimed by whichever of Task.call or cancel() sets it first, so the worker and the canceller
     * never both deliver onFinally.
     */
    private final AtomicBoolean started = new AtomicBoolean();

    public SafeAsyncTask() {
    }

    public SafeAsyncTask(Handler handler) {
        this.handler = handler;
    }

    public SafeAsyncTask(Executor executor) {
        this.executor = executor;
    }

    public SafeAsyncTask<ResultT> executor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public Executor executor() {
        if (executor == null) {
            // Resolved on first use and then kept, so later calls reuse the same executor.
            executor = SmartApp.instance().getExecutor();
        }
        return executor;
    }

    public SafeAsyncTask<ResultT> handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void execute() {
        try {
            onPreExecute();
        } catch (final Exception e) {
            // A failing onPreExecute ends the task before anything is started.
            deliver(new Runnable() {
                @Override
                public void run() {
                    try {
                        onException(e);
                    } finally {
                        onFinally();
                    }
                }
            });
            return;
        }
        // Reset before the new future is created, so the flag starts unclaimed for this run.
        started.set(false);
        future = new FutureTask<Void>(new Task());
        executor().execute(future);
    }

    /**
     * Returns false when the task was never started or has already finished.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future == null) {
            return false;
        }
        // With mayInterruptIfRunning set, FutureTask interrupts the worker. The failure this
        // causes in call() is then delivered as onFinally only, because isCancelled is already
        // true.
        boolean cancelled = future.cancel(mayInterruptIfRunning);
        // The CAS succeeds only if Task.call has not claimed the flag, meaning the body never
        // started. No Task will deliver in that case, so cancel posts onFinally itself.
        if (cancelled && started.compareAndSet(false, true)) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    onFinally();
                }
            });
        }
        return cancelled;
    }

    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * By default onInterrupted forwards to onException, which forwards to onThrowable, which logs.
     * Overriding only onThrowable therefore sees every kind of failure.
     */
    protected void onInterrupted(Exception e) {
        onException(e);
    }

    protected void onException(Exception e) throws RuntimeException {
        onThrowable(e);
    }

    protected void onThrowable(Throwable t) throws RuntimeException {
        Logger.e("SafeAsyncTask", "Throwable caught during background processing: " + t);
    }

    protected void onFinally() throws RuntimeException {
    }

    private void deliver(Runnable runnable) {
        handler().post(runnable);
    }

    private class Task implements Callable<Void> {

        @Override
        public Void call() throws Exception {
            // Loses if cancel() claimed the flag first; nothing is delivered from this side then.
            if (!started.compareAndSet(false, true)) {
                return null;
            }
            try {
                final ResultT result = SafeAsyncTask.this.call();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If cancel() happened after call() returned but before this runnable
                            // ran, the result is dropped and onFinally still runs.
                            if (!isCancelled()) {
                                onSuccess(result);
                            }
                        } catch (Exception e) {
                            // A failure thrown by onSuccess is reported through onException.
                            onException(e);
                        } finally {
                            onFinally();
                        }
                    }
                });
            } catch (final Throwable t) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Once the task is cancelled, no failure is reported, including
                            // interrupts caused by cancel(true); only onFinally runs.
                            if (isCancelled()) {
                                return;
                            }
                            if (t instanceof InterruptedException || t instanceof InterruptedIOException
                                    || t instanceof CancellationException) {
                                // All three interrupt-like types extend Exception, so this cast
                                // holds.
                                onInterrupted((Exception) t);
                            } else if (t instanceof Exception) {
                                onException((Exception) t);
                            } else {
                                // Errors such as OutOfMemoryError go straight to onThrowable.
                                onThrowable(t);
                            }
                        } finally {
                            onFinally();
                        }
                    }
                });
            }
            return null;
        }
    }
}
