/*
 * Shows HTML-formatted toasts from one Context, with an optional left icon and a text gravity that
 * are set beforehand. Most methods build a new Toast per call through makeToast, so repeated calls
 * queue separate toasts. toastFast instead reuses one cached Toast and only swaps its text and
 * duration. All text passes through Html.fromHtml, and a null or empty string shows as blank.
 */
package zenratro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public class ToastPro {

	private Context context;
	/**
	 * Values of zero or less mean no icon; -1 is the unset default.
	 */
	private int leftPictureResId = -1;
	/**
	 * The soft reference lets the cached toast be collected under memory pressure, and
	 * getFastToast then builds a fresh one.
	 */
	private SoftReference<Toast> toastRef;
	/**
	 * -1 leaves the toast's own text gravity untouched.
	 */
	private int textGravity = -1;

	public ToastPro(Context context) {
		this.context = context;
	}

	public ToastPro setTextGravity(int textGravity) {
		this.textGravity = textGravity;
		return this;
	}

	public void setLeftPictureResId(int leftPictureResId) {
		this.leftPictureResId = leftPictureResId;
	}

	public void toastFast(String toastString, int duration) {
		Toast toast = getFastToast(toastString, duration);
		// The cached toast may still hold an earlier message, so text and duration are set on
		// every call.
		toast.setText(toHtmlText(toastString));
		toast.setDuration(duration);
		toast.show();
	}

	public Toast getFastToast(String toastString, int duration) {
		Toast toast = toastRef == null ? null : toastRef.get();
		if (toast == null) {
			toast = makeToast(null, toastString, duration);
			toastRef = new SoftReference<Toast>(toast);
		}
		if (textGravity != -1) {
			setToastGravity(toast, textGravity);
		}
		return toast;
	}

	public void toastHtmlS(String text) {
		toastHtml(text, Toast.LENGTH_SHORT);
	}

	public void toastHtmlL(String text) {
		toastHtml(text, Toast.LENGTH_LONG);
	}

	public void toastHtmlRed(String text) {
		// The font tag wraps the rest of the message, so all of it renders red.
		toastHtml("<font color=red>" + text, Toast.LENGTH_LONG);
	}

	public void toastHtml(String text, int duration) {
		Toast toast = makeToast(null, text, duration);
		toast.show();
	}

	public void toastRepeatS(String text, int repeat) {
		// Shows the text repeat times as separate toasts; zero or negative shows none.
		while (repeat-- > 0) {
			toastS(text);
		}
	}

	public void toastRepeatL(String text, int repeat) {
		while (repeat-- > 0) {
			toastL(text);
		}
	}

	public void toastS(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public void toastL(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	public void toast(String text, int duration) {
		Toast toast = makeToast(null, text, duration);
		toast.show();
	}

	@SuppressLint("ShowToast")
	private Toast makeToast(Toast toast, String text, int duration) {
		// A null toast is built here, and the icon is then added whenever leftPictureResId is
		// positive.
		if (toast == null) {
			toast = Toast.makeText(context, toHtmlText(text), duration);
		}
		if (leftPictureResId <= 0) {
			return toast;
		}
		ViewGroup group = (ViewGroup) toast.getView();
		View child0 = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			child0 = group.getChildAt(i);
			if (child0 instanceof TextView) {
				break;
			}
		}

		if (child0 != null) {
			TextView tv = (TextView) child0;
			tv.setGravity(Gravity.CENTER);
			Drawable drawable = context.getResources().getDrawable(
					leftPictureResId);
			// The icon is a square 10 px larger than the text size, e.g. 14 px text gives 24x24.
			drawable.setBounds(0, 0, (int) tv.getTextSize() + 10,
					(int) tv.getTextSize() + 10);
			tv.setCompoundDrawablePadding(5);
			tv.setCompoundDrawables(drawable, null, null, null);
		}
		return toast;
	}

	private void setToastGravity(Toast toast, int gravity) {
		ViewGroup group = (ViewGroup) toast.getView();
		View child0 = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			child0 = group.getChildAt(i);
			if (child0 instanceof TextView) {
				break;
			}
		}
		if (child0 != null) {
			TextView tv = (TextView) child0;
			tv.setGravity(gravity);
		}
	}

	private CharSequence toHtmlText(CharSequence text) {
		return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text.toString());
	}
}
