/*
 * Static helpers that act on the running Android process, a Window's keep-screen-on and fullscreen
 * flags, an Activity's title feature, and the system clipboard. Each window or activity helper
 * logs and returns without effect when given null, and every log call is gated on
 * LibDebug.isLogOn. The clipboard write chooses between the older text ClipboardManager and the
 * content ClipboardManager with a ClipData, depending on SDK level.
 */
package zenratro.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * <pre>
 * ClassName     SystemUtils
 * Description   系统功能相关的工具类
 * </pre>
 */
public class SystemUtils {

	/**
	 * 杀死当前进程
	 */
	public static void killThisProcess() {
		if (LibDebug.isLogOn)
			LogUtils.log("SystemUtils", "killThisProcess()", "");
		// Passing myPid() ends the calling process itself, so code after a call to this method
		// cannot be relied on to run.
		android.os.Process.killProcess((android.os.Process.myPid()));
	}

	/**
	 * 杀死指定进程
	 */
	public static void killProcess(int pid) {
		if (LibDebug.isLogOn)
			LogUtils.log("SystemUtils", "killProcess(pid)", "");
		android.os.Process.killProcess(pid);
	}

	/**
	 * 保持屏幕亮着
	 * 
	 * @param win
	 *            Window
	 */
	public static void keepScreenOn(Window win) {
		if (win == null) {
			if (LibDebug.isLogOn)
				LogUtils.log("SystemUtils", "keepScreenOn(window)",
						"window == null");
			return;
		}
		// allowScreenOff clears this same flag, so the two calls undo each other.
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 允许屏幕关闭
	 * 
	 * @param win
	 *            Window
	 */
	public static void allowScreenOff(Window win) {
		if (win == null) {
			if (LibDebug.isLogOn)
				LogUtils.log("SystemUtils", "allowScreenOff(window)",
						"window == null");
			return;
		}
		win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 去掉Title
	 * 
	 * @param activity
	 *            Activity
	 */
	public static void noTitle(Activity activity) {
		if (activity == null) {
			if (LibDebug.isLogOn)
				LogUtils.log("SystemUtils", "noTitle(activity)",
						"activity == null");
			return;
		}
		// Android requires this feature request before the activity's content view is set, or it
		// throws, so call this early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 全屏
	 * 
	 * @param win
	 *            Window
	 */
	public static void fullScreen(Window win) {
		if (win == null) {
			if (LibDebug.isLogOn)
				LogUtils.log("SystemUtils", "fullScreen(window)",
						"window == null");
			return;
		}
		// Passing the flag as both value and mask turns on only that bit and leaves the window's
		// other flags as they were.
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * copy 2 clip board
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            text2Copy
	 */
	@SuppressWarnings("deprecation")
	public static void copy2ClipBoard(Context context, String text) {
		// The boolean result is dropped here, so callers of this overload cannot see whether the
		// copy failed.
		copy2ClipBoard(context, "label", text);
	}

	/**
	 * copy 2 clip board
	 * 
	 * @param context
	 *            Context
	 * @param label
	 *            label
	 * @param text
	 *            text2Copy
	 * @return if success
	 */
	@SuppressWarnings("deprecation")
	public static boolean copy2ClipBoard(Context context, String label,
			String text) {

		try {

			// At or below HONEYCOMB the older android.text manager is used and label is ignored;
			// above it a plain-text ClipData carries both label and text.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(label, text);
				cmb.setPrimaryClip(clip);
			}

		} catch (Exception e) {
			// Any exception, such as a null context, yields false instead of propagating.
			return false;
		}
		return true;
	}
}
