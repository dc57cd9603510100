/*
 * Runs a DoSomething on an executor and reports its value to a listener, keeping one running task
 * per key. A key already in the cache gets the new listener attached to that task instead of
 * starting another; otherwise a new task is cached under the key and started on the given executor
 * or the default one. On completion the key is removed before listeners run, so a later call with
 * the same key starts a fresh task.
 */
package zenratro.task;

import java.util.concurrent.Executor;

import zenratro.cache.mem.WeakCache;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 一个简单的返回执行封装的AsyncTask类<br>
 * 默认使用 {@link AsyncTask}的NEW_THREAD_EXCUTOR<br>
 */
public abstract class SimpleTask<Result> extends AsyncTask<Void, Void, Result> {

	public AsyncTask<Void, Void, Result> execute() {
		return super.execute(new Void[] {});
	}

	private static WeakCache<SimpleTask> simpleTaskWeakCache = new WeakCache<SimpleTask>();

	public static interface DoSomething<Result> {
		Result run();
	}

	public SimpleTask() {
		super();
	}

	public static <R> void run(String key, DoSomething<R> doSomething, OnPostResultListener<R> listener) {
		run(key, doSomething, listener, null);
	}

	public static <R> void run(final String key, final DoSomething<R> doSomething,
			final OnPostResultListener<R> listener, Executor excutor) {

		if (key != null) {
			SimpleTask simpleTask = simpleTaskWeakCache.get(key);
			if (simpleTask != null) {
				if (LibDebug.isLogOn) {
					LogUtils.log(SimpleTask.class.getSimpleName(), "run()", "exist " + key);
				}
				simpleTask.addOnPostResultListener(listener);
				return;
			}
		}

		SimpleTask<R> task = new SimpleTask<R>() {

			@Override
			protected R Do(Void... params) {
				return runSomething(params);
			}

			protected R runSomething(Void... params) {
				return doSomething.run();
			}

			@Override
			protected void onPostExecute(R result) {
				// Listeners added through Task run inside super.onPostExecute, then the listener
				// passed to this run call.
				simpleTaskWeakCache.remove(key);
				super.onPostExecute(result);
				if (listener != null) {
					listener.onPostResult(result);
				}
			}
		};
		if (key != null) {
			simpleTaskWeakCache.put(key, task);
		}
		if (excutor != null) {
			task.executeOnExecutor(excutor, new Void[] {});
		} else {
			task.execute();
		}

	}
}
