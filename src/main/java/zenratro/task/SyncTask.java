/*
 * Runs Do on the caller's thread, or with runWithHandler set, posts the params to a main-looper
 * Handler and runs Do there later. execute calls onPreExecute first and skips Do if that cancelled
 * the task. The result reaches listeners only when autoPostResult is set; otherwise the subclass
 * calls onPostExecute itself. isFinished guards both a repeated execute and a repeated
 * onPostExecute.
 */
package zenratro.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 同步的Task,在调用线程中直接执行;设置runWithHandler时在主线程执行
 * <p>
 * 使用时要注意引用不能导致不可回收
 * </p>
 */
abstract public class SyncTask<Params, Progress, Result> extends Task<Params, Progress, Result> {
	private static final String TAG = "SyncTask";
	
	private boolean cancelled;
	private boolean isFinished;
	private boolean autoPostResult;
	
	public SyncTask() {
		super();
		cancelled = false;
		isFinished = false;
		autoPostResult = false;
	}

	protected boolean runWithHandler = false;

	public void setRunWithHandler(boolean flag) {
		runWithHandler = flag;
	}

	@Override
	protected abstract Result Do(Params... params);

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
	}

	@Override
	protected void onPostExecute(Result result) {
		if (isFinished()) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "onPostExecute(result)", "isFinished = true");
			}
			return;
		}
		isFinished = true;
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * 是否自动执行Do之后的onPostExecute()<br>
	 * 默认不主动调用<br>
	 * 
	 * @param autoPostResult
	 */
	public void setAutoPostResult(boolean autoPostResult) {
		this.autoPostResult = autoPostResult;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	@Override
	protected void publishProgress(Progress... values) {
		if (!isCancelled()) {
			onProgressUpdate(values);
		}
	}

	@Override
	public Task<Params, Progress, Result> execute(final Params... params) {
		// Once onPostExecute has run, execute returns null instead of the task.
		if (isFinished()) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "isFinished, return null, quit executing");
			}
			return null;
		}
		onPreExecute();
		if (isCancelled()) {
			// Do is skipped; onCancelled runs on the caller's thread.
			onCancelled();
		} else {
			if (runWithHandler) {
				Handler handler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// Passing null as params skips Do; a call with no arguments sends an empty
						// array and still runs.
						if (msg == null || msg.obj == null) {
							return;
						}
						@SuppressWarnings("unchecked")
						Params[] pparams = (Params[]) msg.obj;
						innerExecute(pparams);
					}
				};
				handler.sendMessage(handler.obtainMessage(1, params));
				// Returns before Do runs; the cancel flag is not checked again before
				// innerExecute.
				return this;
			} else {
				innerExecute(params);
			}

		}
		return this;
	}

	private void innerExecute(Params... params) {
		Result result = Do(params);
		// Without autoPostResult the value returned by Do is dropped.
		if (autoPostResult) {
			onPostExecute(result);
		}
	}
}
