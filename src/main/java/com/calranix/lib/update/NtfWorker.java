/*
 * Collects notification fields through chained setters, then turns them into a notification object
 * and posts or cancels it by id. build picks NotificationCompat's builder when that class can be
 * loaded and the framework Notification builder otherwise. buildWithHiddenApi passes the chosen
 * class name with each setter call, so one code path serves both builders. Fields left at their
 * defaults are skipped (null, or -1 for smallIcon, index and progress), while autoCancel and
 * ongoing are applied every time. show builds the notification, optionally attaches an image view,
 * then posts it under the stored id.
 */
package com.calranix.lib.update;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.ResUtils;
import zenratro.utils.VersionUtils;

/*
 * 包装下，方便设置属性。
 */
public class NtfWorker {
	private Context context;
	private Bitmap image;
	private String title;
	private String content;
	private String ticker;
	/**
	 * -1 means unset, here and for index and progress, and such values are not passed to the
	 * builder.
	 */
	private int smallIcon = -1;
	private Bitmap largeIcon;
	private int index = -1;
	private PendingIntent clickIntent;
	private PendingIntent deleteIntent;
	private boolean autoCancel = true;
	/**
	 * Identifies the notification to show and cancel; it stays 0 unless setId is called.
	 */
	private int id;
	/**
	 * When set, progress is measured against a maximum of 100.
	 */
	private int progress = -1;
	private boolean ongoing = false;

	public NtfWorker(Context context) {
		this.context = context;
	}

	public NtfWorker setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public NtfWorker setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getContent() {
		return content;
	}

	public NtfWorker setContent(String content) {
		this.content = content;
		return this;
	}

	public String getTicker() {
		return ticker;
	}

	public NtfWorker setTicker(String ticker) {
		this.ticker = ticker;
		return this;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public NtfWorker setSmallIcon(int smallIcon) {
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setSmallIcon(smallIcon)", "smallIcon = " + smallIcon);
		}
		this.smallIcon = smallIcon;
		return this;
	}

	public Bitmap getLargeIcon() {
		return largeIcon;
	}

	public NtfWorker setLargeIcon(Bitmap largeIcon) {
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setLargeIcon(largeIcon)", "largeIcon = " + largeIcon);
		}
		this.largeIcon = largeIcon;
		return this;
	}

	public int getIndex() {
		return index;
	}

	public NtfWorker setIndex(int index) {
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setIndex(index)", "index = " + index);
		}
		this.index = index;
		return this;
	}

	public NtfWorker setProgress(int progress) {
		this.progress = progress;
		return this;
	}

	public boolean isAutoCancel() {
		return autoCancel;
	}

	public NtfWorker setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setAutoCancel(isAutoCancel)", "isAutoCancel = " + autoCancel);
		}
		return this;
	}

	public NtfWorker setOngoing(boolean ongoing) {
		this.ongoing = ongoing;
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setOngoing(isOngoing)", "isOngoing = " + ongoing);
		}
		return this;
	}

	public PendingIntent getClickIntent() {
		return clickIntent;
	}

	public NtfWorker setClickIntent(PendingIntent clickIntent) {
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setClickIntent(clickIntent)", "clickIntent = " + clickIntent);
		}
		this.clickIntent = clickIntent;
		return this;
	}

	public PendingIntent getDeleteIntent() {
		return deleteIntent;
	}

	public NtfWorker setDeleteIntent(PendingIntent deleteIntent) {
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "setDeleteIntent(deleteIntent)", "deleteIntent = " + deleteIntent);
		}
		this.deleteIntent = deleteIntent;
		return this;
	}

	public int getId() {
		return id;
	}

	public NtfWorker setId(int id) {
		this.id = id;
		return this;
	}

	@SuppressLint("NewApi")
	public boolean show() {
		// The notification is built before the custom view is attached, so the image view is
		// applied to the finished object rather than through the builder.
		Object notification = build();

		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "show()", "notification = " + notification);
		}
		if (this.image != null) {
			Object remoteViews = TransApi.N.nRmtV(context.getPackageName(), ResUtils.getId(context, "layout", ""));
			TransApi.N.sImgvBmp(remoteViews, ResUtils.getId(context, "id", "BellmIv"), this.image);
			// On Jelly Bean and later the view is set through both calls; older releases get only
			// sCntV.
			if(VersionUtils.hasJellyBean()) {
				TransApi.N.sBgCntV(notification, remoteViews);
				TransApi.N.sCntV(notification, remoteViews);
			}else {
				TransApi.N.sCntV(notification, remoteViews);
			}
		}

		return NtfWorker.show(context, notification, id);
	}

	/**
	 * Returns the posting result, or false when getting the manager or posting throws. The
	 * instance show delegates here with its id.
	 */
	public static boolean show(Context context, Object notification, int id) {
		try {
			if(LibDebug.isLogOn) {
				LogUtils.log("NtfWorker", "show(context, notification, txId)", "txId = " + id);
			}

			Object manager = TransApi.N.getNtfMngr(context);

			if(LibDebug.isLogOn) {
				LogUtils.log("NtfWorker", "show(context, notification, txId)", "manager = " + manager);
			}
			return TransApi.N.ntfy(manager, id, notification);
		} catch (Exception e) {
			if(LibDebug.isLogOn) {
				LogUtils.log("NtfWorker", "show(context, notification, txId)", "Exception: " + e);
			}
			return false;
		}
	}

	/**
	 * Works like show: false on any exception, otherwise the result of the cancel call.
	 */
	public static boolean cancel(Context context, int id) {
		try {
			if(LibDebug.isLogOn) {
				LogUtils.log("NtfWorker", "cancel(context, txId)", "txId = " + id);
			}
			Object manager = TransApi.N.getNtfMngr(context);
			return TransApi.N.cncl(manager, id);
		} catch (Exception e) {
			if(LibDebug.isLogOn) {
				LogUtils.log("NtfWorker", "cancel(context, txId)", "Exception: " + e);
			}
			return false;
		}
	}

	/*
	 * 构建成系统Notification实例。
	 * @return 返回对应Class的Object。
	 */
	public Object build() {
		boolean hasSupportV4 = false;
		try {
			// Class.forName throws when the support class is absent, so hasSupportV4 becomes true
			// only when loading succeeds. The exception is only logged.
			Class<?> cls = Class.forName("android.support.v4.app.NotificationCompat");
			if (cls != null) {
				hasSupportV4 = true;
			}
		} catch (Exception e) {
			if(LibDebug.isLogOn) {
				LogUtils.log("NtfWorker", "build()", "Exception: " + e);
			}
		}
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "build()", "hasSupportV4 = " + hasSupportV4);
		}
		if (hasSupportV4) {
			//向上兼容
			return buildWithHiddenApi("android.support.v4.app.NotificationCompat$Builder");
		} else {
			return buildWithHiddenApi("android.app.Notification$Builder");
		}
	}

	/*
	 * 通过反射，以传入的Builder类名构建通知。
	 */
	private Object buildWithHiddenApi(String cn) {
		if(LibDebug.isLogOn) {
			LogUtils.log("NtfWorker", "buildWithHidedApi(cn)", "");
		}
		// The same cn string is passed to every call below, so each one addresses the builder
		// class chosen in build.
		Object builder = TransApi.N.nBldr(cn, context);

		//设置small icon
		if (smallIcon != -1) {
			TransApi.N.sSmIcon(builder, cn, smallIcon);
		}
		//设置标题
		if (title != null) {
			TransApi.N.sCntTitle(builder, cn, title);
		}
		//设置内容
		if (content != null) {
			TransApi.N.sCntText(builder, cn, content);
		}
		//设置移动提示
		if (ticker != null) {
			TransApi.N.sTic(builder, cn, ticker);
		}
		//设置index
		if (index != -1) {
			TransApi.N.sNum(builder, cn, index);
		}
		
		if(largeIcon != null) {
			TransApi.N.sLrgIcon(builder, cn, largeIcon);
		}

		//设置点击以后取消
		TransApi.N.sAtCancel(builder, cn, autoCancel);

		//设置点击时要完成的动作
		if (clickIntent != null) {
			TransApi.N.sCntIntent(builder, cn, clickIntent);
		}
		if (deleteIntent != null) {
			TransApi.N.sDltIntent(builder, cn, deleteIntent);
		}

		if (progress != -1) {
			// The maximum is fixed at 100, so progress reads as a share of 100; for example,
			// setProgress(40) shows 40 of 100.
			TransApi.N.sPrgrs(builder, cn, 100, progress, false);
		}
		
		TransApi.N.sOngin(builder, cn, ongoing);

		// Returns the built object as a plain Object, which show and callers pass on without
		// inspecting.
		return TransApi.N.bld(builder, cn);
	}

}
