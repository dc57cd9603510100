/*
 * Runs DownloadDb2.getPostMessage as a task whose result is the fetched Update or null. Do reads
 * the fields when it runs, so setMobile and setLastId must be called before execute. By default
 * isMobile is false and lastId is null, which turns off skipping.
 */
package com.calranix.lib.update;

import android.content.Context;

import com.calranix.lib.update.bean.Update;

import zenratro.task.AsyncTask;

/*
 * 该异步任务，用于从缓存中获取一条下载任务的信息。
 */
public class DownloadGetTask2 extends AsyncTask<Void, Void, Update> {
	@SuppressWarnings("unused")
	private static final String TAG = "DownloadGetTask2";
	private Context mContext;
	private boolean isMobile;
	private String mLastId;

	public DownloadGetTask2(Context context) {
		this.mContext = context;
	}

	public void setMobile(boolean mobile) {
		isMobile = mobile;
	}

	public void setLastId(String lastId) {
		mLastId = lastId;
	}

	@Override
	protected Update Do(Void... params) {
		return DownloadDb2.getPostMessage(mContext, isMobile, mLastId);
	}

}
