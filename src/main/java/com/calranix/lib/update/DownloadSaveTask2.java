/*
 * Runs DownloadDb2.addPostMessage for the Update given at construction. The Boolean is true only
 * when the row was stored, and the add first drops the oldest stored task.
 */
package com.calranix.lib.update;

import android.content.Context;

import com.calranix.lib.update.bean.Update;

import zenratro.task.AsyncTask;

/*
 * 该异步任务用于保存一条新的下载任务。
 * 任务的唯一标识，是updateKey。
 */
public class DownloadSaveTask2 extends AsyncTask<Void, Void, Boolean>	  {
	private static final String TAG = "DownloadSaveTask2";
	private Update mUpdate;
	private Context mContext;

	public DownloadSaveTask2(Context context, Update postMessage) {
		this.mContext = context;
	    this.mUpdate = postMessage;
	}

	@Override
	protected Boolean Do(Void... params) {
		return DownloadDb2.addPostMessage(mContext, mUpdate);
	}

}
