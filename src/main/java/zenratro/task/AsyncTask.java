/*
 * Runs doInBackground on an executor thread and delivers progress and the result on the main
 * thread through one shared Handler. execute or executeOnExecutor moves the task from PENDING to
 * RUNNING, calls onPreExecute on the caller's thread, then submits a FutureTask that wraps a
 * Worker. The Worker posts its own result message; the FutureTask's done posts one only when the
 * Worker never started, as on cancel before start. On the main thread, finish routes the result to
 * onCancelled or onPostExecute and sets FINISHED.
 */
package zenratro.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * <p>
 * 使用时要注意引用不能导致不可回收
 * </p>
 */
abstract public class AsyncTask<Params, Progress, Result> extends Task<Params, Progress, Result> {
	/**
	 * THREAD_POOL_EXECUTOR keeps 5 core threads and grows toward 128 only once its 10-slot queue
	 * is full; extra threads exit after 1 second idle.
	 */
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int CORE_POOL_SIZE = 5;
	private static final int KEEP_ALIVE = 1;
	private static final String TAG = "AsyncTask";

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
		}
	};

	/**
	 * With the pool at 128 busy threads and 10 runnables queued, DiscardOldestPolicy drops the
	 * longest-queued runnable to admit a new one.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());
	/**
	 * SERIAL runs submissions one at a time in order; DUAL and MULTI are fixed pools of 2 and 5
	 * threads; NEW_THREAD reuses idle threads or creates new ones.
	 */
	public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(sThreadFactory);
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);
	public static final Executor MULTI_THREAD_EXECUTOR = Executors.newFixedThreadPool(CORE_POOL_SIZE,
			sThreadFactory);

	public static final Executor NEW_THREAD_EXCUTOR = Executors.newCachedThreadPool(sThreadFactory);

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	/**
	 * Bound to the main looper, so finish and onProgressUpdate run on the main thread whichever
	 * executor ran the work.
	 */
	private static final MessageHandler sHandler = new MessageHandler(Looper.getMainLooper());
	/**
	 * Volatile so an executor set from any thread is used by later execute calls.
	 */
	private static volatile Executor sDefaultExecutor = NEW_THREAD_EXCUTOR;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set as Worker.call starts; postResultIfNotInvoked reads it so each run posts its result at
	 * most once.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private volatile Status mStatus = Status.PENDING;
	private FutureTask<Result> mFuture;
	private OnProgressListener<Progress> mProgressListener;
	private Worker<Params, Result> mWorker;

	private boolean isFinished;

	public AsyncTask() {
		super();
		buildTask();
	}

	/**
	 * Touching sHandler forces class initialisation, which creates the static Handler and
	 * executors.
	 */
	public static void init() {
		sHandler.getLooper();
	}

	public static void setDefaultExecutor(Executor exec) {
		sDefaultExecutor = exec;
	}

	/**
	 * Called from the constructor and recover; a FutureTask cannot run again once done, so each
	 * run needs fresh instances.
	 */
	private void buildTask() {
		mWorker = new Worker<Params, Result>() {
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// Posts before returning, so the main thread gets the result while the FutureTask
				// also stores it for get().
				return postResult(doInBackground(params));
			}
		};

		mFuture = new FutureTask<Result>(mWorker) {
			@SuppressWarnings("unchecked")
			@Override
			protected void done() {
				try {
					// get() does not block here because done runs after completion; for a normal
					// run call has already posted, so this posts nothing.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					if (LibDebug.isLogOn) {
						LogUtils.logw(TAG, "InterruptedException: " + e);
					}
				} catch (ExecutionException e) {
					// An exception from doInBackground is rethrown on the worker thread with its
					// cause, and no result message is sent, so neither onPostExecute nor
					// onCancelled runs.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// Cancelled before call started: posting null still lets finish run
					// onCancelled(null) on the main thread.
					postResultIfNotInvoked(null);
				}
			}
		};

	}

	private void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = mTaskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		@SuppressWarnings("unchecked")
		Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	public final Status getStatus() {
		return mStatus;
	}

	protected Result doInBackground(Params... params) throws Exception {
		return Do(params);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		if (mProgressListener != null) {
			mProgressListener.onProgressUpdate(values);
		}
	}

	public void setOnProgressListener(OnProgressListener<Progress> l) {
		mProgressListener = l;
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * The flag is set before cancelling the future, so a result message still pending routes to
	 * onCancelled even if the future had already completed.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * Always allows interrupting running work; FutureTask.cancel's return value is dropped.
	 */
	@Override
	public void cancel() {
		mCancelled.set(true);
		mFuture.cancel(true);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return mFuture.get(timeout, unit);
	}

	@Override
	public AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}

	/**
	 * Only a PENDING task may start; RUNNING and FINISHED throw IllegalStateException.
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		// Set before onPreExecute, so a second execute from inside onPreExecute throws.
		mStatus = Status.RUNNING;

		onPreExecute();
		// If onPreExecute cancelled, the task is marked FINISHED without submission, and neither
		// onCancelled nor onPostExecute is called.
		if (isCancelled()) {
			if (LibDebug.isLogOn) {
				LogUtils.logw(TAG, "isCancelled 快速返回的任务");
			}
			mStatus = Status.FINISHED;
			return this;
		}

		// Stored just before submission; the executor hand-off makes them visible to the worker
		// thread.
		mWorker.params = params;
		exec.execute(mFuture);

		return this;
	}

	/**
	 * Runs a bare Runnable on the current default executor, outside any task lifecycle.
	 */
	public static void execute(Runnable runnable) {
		sDefaultExecutor.execute(runnable);
	}

	@Override
	protected void onPostExecute(Result result) {
		// Repeat calls return early, so Task's listeners are notified once.
		if (isFinished) {
			return;
		}
		isFinished = true;
		super.onPostExecute(result);
	}

	@Override
	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * Resets status and both flags and rebuilds the Worker and FutureTask so the instance can
	 * execute again; isFinished is not touched.
	 */
	public void recover() {
		mStatus = Status.PENDING;
		mCancelled.set(false);
		mTaskInvoked.set(false);
		buildTask();
	}

	@Override
	protected final void publishProgress(Progress... values) {
		// Progress published after cancel is dropped; otherwise it is delivered on the main
		// thread.
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskMessage<Progress>(this, values)).sendToTarget();
		}
	}

	/**
	 * Runs on the main thread from the result message; status becomes FINISHED only after the
	 * callback returns.
	 */
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = Status.FINISHED;
	}

	private static class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			TaskMessage result = (TaskMessage) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// A result message wraps one value, so data[0] is the Result; progress messages
				// pass the whole varargs array.
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	public static enum Status {
		PENDING, RUNNING, FINISHED
	}

	public static interface OnProgressListener<Progress> {
		public abstract void onProgressUpdate(Progress... values);
	}

	private static abstract class Worker<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	/**
	 * Carries the task so the static handler can dispatch to the right instance.
	 */
	private static class TaskMessage<Data> {
		final AsyncTask task;
		final Data[] data;

		TaskMessage(AsyncTask pTask, Data... pData) {
			task = pTask;
			data = pData;
		}
	}

}
