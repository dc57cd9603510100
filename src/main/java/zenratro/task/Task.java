/*
 * Base contract for the task classes: lifecycle hooks and flags are abstract, while the
 * post-result listener list and its fan-out live here. Subclasses call onPostExecute to deliver a
 * result to each registered listener in registration order.
 */
package zenratro.task;

import java.util.ArrayList;
import java.util.List;

abstract public class Task<Params, Progress, Result> {

	abstract protected Result Do(Params... params) throws Exception;

	abstract protected void onPreExecute();

	abstract public Task<Params, Progress, Result> execute(Params... params);

	abstract protected void onProgressUpdate(Progress... values);

	abstract protected void publishProgress(Progress... values);

	abstract protected void onCancelled();

	abstract public boolean isCancelled();

	abstract public void cancel();

	abstract public boolean isFinished();

	protected List<OnPostResultListener<Result>> mPostResultListeners;

	/**
	 * Creates the list on first use; a null listener is ignored, and a duplicate is added again
	 * and notified once per entry.
	 */
	public void addOnPostResultListener(OnPostResultListener<Result> postListener) {
		if (mPostResultListeners == null) {
			mPostResultListeners = new ArrayList<OnPostResultListener<Result>>();
		}
		if (mPostResultListeners == null || postListener == null)
			return;
		synchronized (mPostResultListeners) {
			mPostResultListeners.add(postListener);
		}
	}

	public void removeOnPostResultListener(OnPostResultListener<Result> postListener) {
		if (mPostResultListeners == null)
			return;
		synchronized (mPostResultListeners) {
			mPostResultListeners.remove(postListener);
		}
	}

	public void clearOnPostResultListener() {
		if (mPostResultListeners == null)
			return;
		synchronized (mPostResultListeners) {
			mPostResultListeners.clear();
		}
	}

	/**
	 * Listeners run on the calling thread while the list's lock is held, so adds or removes from
	 * other threads wait until all are notified.
	 */
	protected void onPostExecute(Result result) {
		if (mPostResultListeners != null) {
			synchronized (mPostResultListeners) {
				for (OnPostResultListener<Result> postListener : mPostResultListeners) {
					postListener.onPostResult(result);
				}
			}
		}
	}

	/**
	 * True only for a non-null task neither cancelled nor finished, which includes a task not yet
	 * started.
	 */
	public static boolean isRunning(Task<?, ?, ?> task) {
		if (task != null) {
			return !task.isCancelled() && !task.isFinished();
		}
		return false;
	}

	/**
	 * Attaches the listener, then executes with no params and returns the same task.
	 */
	public static <A, P, R> Task<A, P, R> execute(Task<A, P, R> task,
			OnPostResultListener<R> listener) {
		if (task == null) {
			return null;
		}
		task.addOnPostResultListener(listener);
		task.execute();
		return task;
	}

	public static abstract interface OnPostResultListener<Result> {
		void onPostResult(Result result);
	}
}
