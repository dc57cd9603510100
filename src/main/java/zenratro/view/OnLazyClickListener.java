/*
 * Passes a view click on to onLazyClick only when 500 ms or more have passed since the last
 * accepted click.
 */
package zenratro.view;

import android.view.View;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/** 限制快速点击 **/
public abstract class OnLazyClickListener implements View.OnClickListener {

	private long lastClickTime;

	@Override
	public void onClick(View v) {
		long currClickTime = System.currentTimeMillis();
		if (currClickTime - lastClickTime < 500) {
			if (LibDebug.isLogOn)
				LogUtils.log("OnLazyClickListener", "onClick(v)",
						"fast click, ignored...");
			return;
		}
		// Only accepted clicks move the window: clicks at 1000, 1300 and 1600 ms pass, drop, then
		// pass.
		lastClickTime = currClickTime;
		onLazyClick(v);
	}

	public abstract void onLazyClick(View v);
}
