/*
 * Polls a condition on the main thread until it equals a target result or a time budget runs out.
 * execute runs the first attempt synchronously inside Do; each miss calls doThis and schedules the
 * next attempt on a main-looper Handler, mPeriod ms later or at once when mPeriod is 0 or less. A
 * match posts the matched result and a timeout posts null; onPostExecute and onCancelled remove
 * pending messages and drop the Handler, which stops rescheduling.
 */
package zenratro.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 反复执行doThis,直到untilThat的结果等于目标结果或超出可忍耐时间<br>
 * 之后的尝试由主线程的Handler调度
 */
public class DoUntilTask<Result> extends SyncTask<Void, Void, Result> {
	private static final String TAG = "DoUntilTask";

	protected DoUntilApi<Result> mDoUntilApi;
	protected Result mTargetResult;
	protected long mStartTime;
	protected long mPeriod;
	/**
	 * Budget in ms counted from onPreExecute: with patient 3000 and start 1000, an attempt at 4000
	 * still polls and one at 4001 posts null.
	 */
	protected long mPatient;
	private static final int WHAT_DO = 1;

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				onPostExecute(null);
				return;
			}
			switch (msg.what) {
			case WHAT_DO:
				try2Achieve();
				break;
			default:
				if (LibDebug.isLogOn) {
					LogUtils.log(TAG, "handleMessage(msg)", "unknow what");
				}
				onPostExecute(null);
				break;
			}
		}
	};

	public static interface DoUntilApi<Result> {
		/**
		 * 做什么,会逐渐接近某种结果
		 */
		void doThis();

		/**
		 * 直到得到某种结果,能将做什么中的结果进行一次获取<br>
		 * 
		 * @return 返回本次办法的结果
		 */
		Result untilThat();
	}

	public void setDoUntilApi(DoUntilApi<Result> doUntilApi) {
		this.mDoUntilApi = doUntilApi;
	}

	public void setTargetResult(Result targetResultObject) {
		mTargetResult = targetResultObject;
	}

	/**
	 * 可忍耐时间,在这个时间内会一直尝试达到目标结果
	 * 
	 * @param patient
	 */
	public void setPatient(long patient) {
		mPatient = patient;
	}

	/**
	 * 时间间隔
	 * 
	 * @param period
	 */
	public void setPeriod(long period) {
		mPeriod = period;
	}

	@Override
	protected void onPreExecute() {
		// A missing api or target cancels and posts null at once; SyncTask.execute then sees the
		// cancel and calls onCancelled, so Do never runs.
		if (mDoUntilApi == null) {
			cancel();
			onPostExecute(null);
			return;
		}
		if (mTargetResult == null) {
			cancel();
			onPostExecute(null);
			return;
		}
		mStartTime = System.currentTimeMillis();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		removeHandler();
	}

	@Override
	protected Result Do(Void... params) {
		try2Achieve();
		// The return value is not used; results are posted from try2Achieve.
		return null;
	}

	private boolean lostPatient() {
		return System.currentTimeMillis() - mStartTime > mPatient;
	}

	private void try2Achieve() {
		// cancel() only sets the flag; the attempts stop here, and no result is posted
		if (isCancelled()) {
			onCancelled();
			return;
		}
		if (lostPatient()) {
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "try2Achieve()", "lostPatient");
			}
			onPostExecute(null);
			return;
		}
		Result result = mDoUntilApi.untilThat();
		// equals is called on the target, so a null from untilThat counts as a miss.
		if (mTargetResult.equals(result)) {
			onPostExecute(result);
			return;
		} else {
			// 尝试
			mDoUntilApi.doThis();
			// Null after removeHandler, which ends the attempt loop.
			if (mHandler != null) {
				if (mPeriod > 0) {
					mHandler.sendEmptyMessageDelayed(WHAT_DO, mPeriod);
				} else {
					mHandler.sendEmptyMessage(WHAT_DO);
				}

			}
		}

	}

	private void removeHandler() {
		if (mHandler != null) {
			mHandler.removeMessages(WHAT_DO);
			mHandler = null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		removeHandler();
		super.onPostExecute(result);
	}
}
