/*
 * Applies the same time gate to dialog buttons with a 200 ms window, and ignored taps leave the
 * last accepted time unchanged.
 */
package zenratro.view;

import android.content.DialogInterface;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class OnLazyDialogClickListener implements DialogInterface.OnClickListener {

	private long lastClickTime;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		long currClickTime = System.currentTimeMillis();
		if (currClickTime - lastClickTime < 200) {
			if (LibDebug.isLogOn)
				LogUtils.log("OnLazyDialogClickListener", "onClick(dialog, which)",
						"fast click, ignored...");
			return;
		}
		lastClickTime = currClickTime;
		onLazyClick(dialog, which);
	}

	/**
	 * Does nothing by default; subclasses override it to act on accepted clicks.
	 */
	public void onLazyClick(DialogInterface dialog, int which) {
	}
}
