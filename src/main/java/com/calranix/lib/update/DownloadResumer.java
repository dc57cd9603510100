/*
 * Drives one fetch-and-redownload step at a time from static state. resume checks connectivity and
 * the running flag, sets the budget on startup, and hands off to resumeWifi or resumeMobile. Each
 * of those spends one unit of remainingLimit, fetches a stored task through DownloadGetTask2 and
 * passes it to AppDownloader.redownload. The running flag is cleared when the budget is spent,
 * when no task is found, or when redownload returns true.
 */
package com.calranix.lib.update;

import android.content.Context;

import com.calranix.lib.update.bean.Update;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.network.guard.NetworkChecker;
import zenratro.task.Task;

/*
 * 该类随时被调用，内部逻辑是：
 * 1，如果处于Wi~Fi前提下，则尝试无限多次。
 * 2，如果联通2/3G前提下，则最多尝试3次。
 */
public class DownloadResumer {
	/**
	 * Assigned only on startup resumes: Integer.MAX_VALUE on Wi-Fi, 3 on mobile. Example: a mobile
	 * startup sets 3, successive resumeMobile calls leave 2, 1 and 0, and the fourth call stops. A
	 * non-startup resume before any startup sees 0 and stops at once.
	 */
	private static int remainingLimit;
	private static boolean running;

	public static void setRunning(boolean running) {
		DownloadResumer.running = running;
		if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "setRunning(running)", DownloadResumer.running+"");}
	}

	private static boolean isRunning() {
		return running;
	}

	public static void resume(Context context, boolean isStartup, String lastId) {
		if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "resume(appContext)", "isFromBroadcast = " + isStartup + ", lastId = " + lastId);}
		if (!NetworkChecker.isConnected(context)) {
			//不作任何事情
			return;
		}
		// A startup call is dropped while running, but a non-startup call goes on, so one step can
		// trigger the next with the current budget.
		if (isRunning()) {
			if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "resume(appContext)", "is already running");}
			if (isStartup) {
				return;
			}
		}

		setRunning(true);

		if (NetworkChecker.isWifiConnected(context)) {
			if (isStartup) {
				remainingLimit = Integer.MAX_VALUE;
			}
			resumeWifi(context, lastId);
		} else {
			if (isStartup) {
				remainingLimit = 3;
			}
			resumeMobile(context, lastId);
		}
	}

	public static void resumeWifi(final Context context, String lastId) {
		if (remainingLimit <= 0 ) {
			if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "resumeWifi(appContext)", "mLimit <= 0");}
			setRunning(false);
			return;
		}

		remainingLimit--;

		if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "resumeWifi(appContext)", "");}

		DownloadGetTask2 getTask = new DownloadGetTask2(context);
		getTask.setMobile(false);
		getTask.setLastId(lastId);
		getTask.addOnPostResultListener(new Task.OnPostResultListener() {

			@Override
			public void onPostResult(Object result) {
				handleUpdate((Update) result);
			}

			public void handleUpdate(Update postMessage) {
				boolean res = false;
				if (postMessage == null) {
					res = true;
				} else {
					res = AppDownloader.redownload(context, postMessage);
				}

				// When redownload returns false the flag stays set, so later startup resumes
				// return early until it is cleared.
				if (res) {
					setRunning(false);
				}
			}
		});
		getTask.execute();
	}

	public static void resumeMobile(final Context context, String lastId) {
		if (remainingLimit <= 0 ) {
			if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "resumeMobile(appContext)", "mLimit <= 0");}
			setRunning(false);
			return;
		}

		remainingLimit--;

		if (LibDebug.isLogOn) {LogUtils.log("DownloadResumer", "resumeMobile(appContext)", "");}

		DownloadGetTask2 getTask = new DownloadGetTask2(context);
		getTask.setMobile(true);
		getTask.setLastId(lastId);
		getTask.addOnPostResultListener(new Task.OnPostResultListener() {

			@Override
			public void onPostResult(Object result) {
				handleUpdate((Update) result);
			}

			public void handleUpdate(Update postMessage) {
				boolean res = false;
				if (postMessage == null) {
					res = true;
				} else {
					res = AppDownloader.redownload(context, postMessage);
				}

				if (res) {
					setRunning(false);
				}
			}
		});
		getTask.execute();
	}
}
