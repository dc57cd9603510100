/*
 * Keeps pending download tasks as rows of one table, with a synchronized static method each to
 * add, fetch and remove a task by its update key. All three share one lazily created DbCache and
 * follow the same steps: create the cache if needed, turn lazy-close on, open, do the work, then
 * in finally turn lazy-close off and close. Adding first trims the oldest row. Fetching walks rows
 * newest first and records per-day reads in the visit and retry columns, so each task is handed
 * out a bounded number of times per day.
 */
package com.calranix.lib.update;

import android.content.Context;

import com.calranix.lib.update.bean.Update;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;
import zenratro.cache.sqlite.DbValue;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.StringUtils;
import zenratro.utils.TimeUtils;

/*
 * 该类供内部写入和读取下载任务用。
 * 任务保存在cache#dwn下的pm2表中。
 * 该表的结构，请见静态初始化代码块。
 */
public class DownloadDb2 {
	private static final String TAG = "DownloadDb2";
	public static final int MAX_COUNT = 1;

	/**
	 * Created on first use by initDbCache and shared by every method here. The static synchronized
	 * methods serialize access to it on the class lock.
	 */
	private static DbCache dbCache;
	private static final DbTable postTable;
	public static final String PLACE_HOLDER_APK = "same";
	static {
		//创建表对象
		postTable = new DbTable("pm2");
		//添加字段
		postTable.put("did", String.class);//updateKey
		postTable.put("birth", long.class);//创建时间
		/*
		 * 存储的内容包括：
		 * 1, 下载任务的信息
		 * 2, 该任务最近一次被访问（读取）的时间
		 * 3, 该任务的重试次数
		 */
		postTable.put("wf", String.class);//1表示是移动网络
		postTable.put("con", String.class);//内容，JSON格式
		postTable.put("visit", String.class);//下次的读取，要和today进行比较后才处理
		postTable.put("retry", int.class);//visit当天已重试的次数
	}

	/**
	 * Creates the shared cache only once, for database "dwn" with only the pm2 table and version
	 * 1. Later calls keep the first instance, whatever context they pass.
	 */
	private static void initDbCache(Context context) {
		if (dbCache == null) {
			if(LibDebug.isLogOn) {
				LogUtils.log(TAG, "init(appContext)", "mDbCache == null, new...");
			}
			dbCache = new DbCache(context, "dwn", new DbTable[] { postTable }, 1);
		}
	}

	/*
	 * 将新增的一条下载任务数据存入dbCache。
	 * 代码不会检查传入的key是否已存在，直接就增加了，所以key可能重复。
	 */
	public static synchronized boolean addPostMessage(Context appContext, Update postMessage) {
		// Stays false unless the insert returns a non-negative result. Any exception during init,
		// open, trim or insert also yields false.
		boolean success = false;
		try {
			//初始化缓存
			initDbCache(appContext);
			//打开缓存区域
			dbCache.setLazyCloseMode(true);
			// The cache is opened before trimming because trimOldest reads and deletes through it
			// without opening it. With silent false, trimOldest deletes the oldest task's rows, so
			// a table holding one task before this call holds only the new one afterwards,
			// provided that delete succeeds.
			dbCache.open();
			//先去瘦身
			trimOldest(appContext, false);
			//然后写入数据
			DbValue dbValue = new DbValue(postTable.getName());
			// There is no check for an existing row with this key, so a repeated add stores a
			// second row. Later updates and removes by did affect every such row.
			dbValue.put("did", postMessage.getKey());//key值也丢进去
			if(LibDebug.isLogOn) {
				LogUtils.log(TAG, "addPostMessage(appContext, postMessage, apkDownloadInfo)", "key = " + postMessage.getKey());
			}
			dbValue.put("birth", System.currentTimeMillis());
			dbValue.put("wf", postMessage.network);
			// The whole task is stored in its toString form, which getPostMessage parses back with
			// new JSONObject and Update.parse.
			dbValue.put("con", postMessage.toString());
			dbValue.put("visit", "");//还没有读取过，所以为""
			dbValue.put("retry", 0);//尚未重试
			if (dbCache.put(dbValue) < 0) {
				success = false;
				if(LibDebug.isLogOn) { 
					LogUtils.log(TAG, "addPostMessage(appContext, downloadId, postMessage)", "Failed, dbValue = " + dbValue);
				}
			}else {
				success = true;
			}
		} catch (Exception e) {
			if(LibDebug.isLogOn) {
				LogUtils.log(TAG, "addPostMessage(appContext, downloadId, postMessage)", "Exception: " + e);
			}
			success = false;
		}finally {
			// This runs even when initDbCache failed; a still-null dbCache then throws here, and
			// that exception is only logged.
			try {
				//关闭缓存
				dbCache.setLazyCloseMode(false);
				dbCache.close();
			} catch (Exception e) {
				if(LibDebug.isLogOn) { 
					LogUtils.log(TAG, "addPostMessage(appContext, postMessage)", "finally Exception: " + e);
				}
			}
		}
		return success;
	}

	/*
	 * 读取一条下载任务。
	 * 每条任务每天最多读取其retry次。
	 * 朝后遍历。
	 * try的范围是很大的，但每次只处理1条，之后就return;
	 * finally部分仍然执行，但没有其它影响。
	 */
	public synchronized static Update getPostMessage(Context appContext, boolean isMobile, String lastId) {
		// Holds the key of the last task passed over while looking for lastId. A task becomes
		// eligible only once this equals lastId, that is, for rows after the one keyed lastId.
		// Example with rows C, B, A (newest first) and lastId "C": C is skipped and previousKey
		// becomes C, then B is checked against its retry limit and returned if allowed.
		String previousKey = null;
		try {
			//初始化缓存
			initDbCache(appContext);
			//打开缓存
			dbCache.setLazyCloseMode(true);
			// With silent true, trimming only logs the row count; nothing is deleted on the read
			// path.
			dbCache.open();
			//瘦身
			trimOldest(appContext, true);
			//准备需要返回的数据
			DbValue dbValue = new DbValue(postTable.getName());
			// On mobile, only rows whose wf is "1" are selected. Otherwise wf is left out of the
			// query, so rows of any network type match.
			if (isMobile) {
				dbValue.put("wf", "1");
			}
			dbValue.put("con", null);
			dbValue.put("visit", null);
			dbValue.put("retry", null);
			dbValue.put("birth", null);
			// Rows come newest first, so the most recently added eligible task wins.
			dbValue.setOrderby("birth DESC");
			List list = (List) dbCache.get(dbValue);
			//先检查是否有数据
			if (list != null && list.size() > 0) {
				int size = list.size();
				//朝后遍历
				for (int i = 0; i < size; i++)
				try {
					// The try/catch is the whole loop body, so a row that fails to parse or to
					// cast is logged and skipped rather than ending the search.
					dbValue = (DbValue) list.get(i);
					if (dbValue != null) {
						//获取字符串，进而解析成对象
						String content = (String) dbValue.get("con");
						JSONObject json = new JSONObject(content);
						Update postMessage = Update.parse(appContext, json);
						if (postMessage != null) {
							if(LibDebug.isLogOn) { 
								LogUtils.log(TAG, "getPostMessage(appContext, downloadId)", "success");
							}
							if(LibDebug.isLogOn) { 
								LogUtils.log(TAG, "getPostMessage(appContext, isMobile, lastId)", "birth = " + ((Long) dbValue.get("birth")).longValue());
							}
							
							//跳过lastId及其之前的任务
							if (lastId != null) {
								if(LibDebug.isLogOn) { 
									LogUtils.log(TAG, "getPostMessage(appContext, isMobile, lastId)", "lastId = " + lastId);
								}
								if (!lastId.equals(previousKey)) {
									previousKey = postMessage.getKey();
									continue;
								}
							}
							//获取下次visit的值
							String nextVisit = (String) dbValue.get("visit");
							//获取重试的最大次数
							int retry = postMessage.retry;
							//下次的retry值
							int nextRetry = 0;
							//检查是否今天还没读取过，如果读取过，则检查次数
							if (TimeUtils.isToday(nextVisit)) {
								//今天已重试的次数
								int forRetries = (int) dbValue.get("retry");
								// With postMessage.retry of 3, reads on one day store retry 1, 2
								// and 3, and the fourth read skips the row. With a retry of 0,
								// only the first read of each day returns the row.
								if (forRetries >= retry) {
									if(LibDebug.isLogOn) { 
										LogUtils.log(TAG, "getPostMessage(appContext, isMobile)", "重试次数达限: "+ forRetries +"/"+ retry);
									}
									continue;
								} else {
									if(LibDebug.isLogOn) { 
										LogUtils.log(TAG, "getPostMessage(appContext, isMobile)", "已重试: "+ forRetries +"/"+ retry);
									}
									nextRetry = forRetries + 1;
								}
							}else {
								//今天还没读取过，从1开始计数
								nextRetry = 1;
								// Today's date is stored so that later reads on the same day take
								// the counting branch.
								nextVisit = StringUtils.currentDate();
								if(LibDebug.isLogOn){ 
									LogUtils.log(TAG, "getPostMessage(appContext, isMobile)", "今天还没重试过: 0/" + retry);
								}
							}
							
							//接下来，更新数据
							DbValue value = new DbValue(postTable.getName());
							value.put("visit", nextVisit);
							value.put("retry", nextRetry);
							//准备where
							DbValue where = new DbValue(postTable.getName());
							where.put("did", postMessage.getKey());
							// The update matches by did, so every duplicate row of this key gets
							// the new visit and retry. The result is not checked, and the task is
							// returned either way.
							dbCache.update(value, where);// 不作processResult
							//到此为止，返回
							return postMessage;
						}else {
							if(LibDebug.isLogOn) { 
								LogUtils.log(TAG, "getPostMessage(appContext, downloadId)", "fail");
							}
						}
					}
				} catch (Exception e) {
					if(LibDebug.isLogOn) { 
						LogUtils.log(TAG, "getPostMessage(appContext, isMobile)", "Exception: " + e);
					}
				}
				if(LibDebug.isLogOn) {
					LogUtils.log(TAG, "getPostMessage(appContext, isMobile)", "for out");
				}
				return null;
			}else {
				if(LibDebug.isLogOn) { 
					LogUtils.log(TAG, "getPostMessage(appContext, isMobile, lastId)",  "no download task for " +(isMobile ? "mobile" : "wifi"));
				}
			}
		} catch (Exception e) { 
			if(LibDebug.isLogOn) { 
				LogUtils.log(TAG, "getPostMessage(appContext, downloadId)", "Exception: " + e);
			}
		} finally {
			try {
				//关闭缓存
				dbCache.setLazyCloseMode(false);
				dbCache.close();
			} catch (Exception e) {
				if(LibDebug.isLogOn) { 
					LogUtils.log(TAG, "getPostMessage(appContext, isMobile)", "finally Exception:　" + e);
				}
			}
		}
		// Reached when the query found no rows or an exception escaped the loop.
		return null;
	}

	/*
	 * 移除指定updateKey对应的下载任务。
	 */
	public static synchronized boolean removePostMessage(Context appContext, Update postMessage) {
		// Deletes every row whose did matches the key, duplicates included, and does not trim
		// first. A negative remove result or any exception gives false.
		boolean success = false;
		try {
			//初始化缓存
			initDbCache(appContext);
			//打开缓存区域
			dbCache.setLazyCloseMode(true);
			dbCache.open();
			DbValue value = new DbValue(postTable.getName());
			value.put("did", postMessage.getKey());
			//直接将缓存中对应的记录删去
			if (dbCache.remove(value) < 0) {
				success = false;
				if(LibDebug.isLogOn) {
					LogUtils.log(TAG, "removePostMessage(appContext, postMessage)", "remove failed: " + postMessage.getKey());
				}
			}else {
				success = true;
				if(LibDebug.isLogOn) {
					LogUtils.log(TAG, "removePostMessage(appContext, postMessage)", "remove success: " + postMessage.getKey());
				}
			}
		} catch (Exception e) {
			if(LibDebug.isLogOn) {
				LogUtils.log(TAG, "removePostMessage(appContext, downloadId)", "Exception: " + e);
			}
			success = false;
		}finally {
			try {
				//关闭缓存
				dbCache.setLazyCloseMode(false);
				dbCache.close();
			} catch (Exception e) {
				if(LibDebug.isLogOn) { 
					LogUtils.log(TAG, "removePostMessage(appContext, postMessage)", "finally Exception: " + e);
				}
			}
		}
		return success;
	}

	/*
	 * 任务数据的瘦身。
	 * 每次put前调用。
	 * 非静默时，移除birth字段最小的一条任务。
	 */
	private static void trimOldest(Context appContext, boolean silent) {
		
		// Called only from the add and get paths, while the cache is open and the class lock is
		// held; it neither opens nor closes the cache.
		DbValue dbValue = new DbValue(postTable.getName());
		//下面的put用于获取，而不是设置
		dbValue.put("did", null);
		dbValue.put("birth", null);
		dbValue.put("con", null);
		
		List list = null;
		synchronized (dbCache) {
			list = (List) dbCache.get(dbValue);
		}
		
		if (list == null || list.size() == 0) {
			return;
		}
		
		if(LibDebug.isLogOn) {
			LogUtils.log(TAG, "trim()", "current size = " + list.size());
		}
		
		//静默时只记录，不移除
		if (silent) {
			return;
		}
		//因为从缓存中返回的List大小可能为0
		//这种情况要忽略
		if (list.size() < 1) {
			return;
		}
		//按birth从小到大排序
		Collections.sort(list, new Comparator<DbValue>() {

			@Override
			public int compare(DbValue first, DbValue second) {
				return compareValues(first, second);
			}

			// Null entries sort before non-null ones, and a missing birth compares as equal. After
			// sorting, list.get(0) is a row with the smallest birth. Example: births 500, 200, 900
			// sort to 200, 500, 900, and the row born at 200 is the one evicted.
			public int compareValues(DbValue v1, DbValue v2) {
				if (v1 == null && v2 == null) {
					return 0;
				} else if (v1 != null && v2 == null) {
					return 1;
				} else if (v1 == null && v2 != null) {
					return -1;
				} else {
					Long t1 = (Long) v1.get("birth");
					Long t2 = (Long) v2.get("birth");
					if (t1 == null || t2 == null) {
						return 0;
					}
					else if (t1.longValue() == t2.longValue()) {
						return 0;
					}else if (t1 > t2) {
						return 1;
					}else {
						return -1;
					}
				}
			}
		});
		//取出排在第一的
		dbValue = (DbValue) list.get(0);
		//移除下载记录
		String key = (String) dbValue.get("did");

		if (LibDebug.isLogOn) {LogUtils.log(TAG, "trim()", "数据限额已满，key: " + key + " 被挤出");}

		//以防万一，取出PostMessage
		String con = (String) dbValue.get("con");
		try {
			Update.parse(appContext, new JSONObject(con));
		} catch (Exception e) {
			if(LibDebug.isLogOn) { 
				LogUtils.log(TAG, "BellMessage.createFromJson::trim()", "Exception: " + e);
			}
		}
		// Removal is by key, so every row sharing the oldest row's did goes, not just that row.
		removeByKey(key);
	}

	/**
	 * True only when at least one row was deleted; trimOldest ignores the result.
	 */
	private static boolean removeByKey(String key) {
		DbValue dbValue = new DbValue(postTable.getName());
		dbValue.put("did", key);
		long res = dbCache.remove(dbValue);
		return res > 0;
	}
}
