/*
 * Runs DownloadDb2.removePostMessage for the Update given at construction and yields its boolean.
 * The result is false on a negative delete result or an exception.
 */
package com.calranix.lib.update;

import android.content.Context;

import com.calranix.lib.update.bean.Update;

import zenratro.task.AsyncTask;

/*
 * 该异步任务用于在恰当的时候移除一条下载任务，
 * 即缓存表中的一条记录。
 */
public class DownloadRemoveTask2 extends AsyncTask<Void, Void, Boolean>  {
	@SuppressWarnings("unused")
	private static final String TAG = "DownloadRemoveTask2";
	private Context mContext;
    private Update mUpdate;


	public DownloadRemoveTask2(Context context, Update postMessage) {
		this.mContext = context;
		this.mUpdate = postMessage;
	}

	@Override
	protected Boolean Do(Void... params) {
		return DownloadDb2.removePostMessage(mContext, mUpdate);
	}

}
