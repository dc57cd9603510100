/*
 * Lets only the first click on this listener reach OnOnceClick; the flag is never reset, so later
 * clicks are logged and dropped.
 */
package zenratro.view;

import android.view.View;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class OnOnceClickListener implements View.OnClickListener {

	private boolean isClicked;

	@Override
	public void onClick(View v) {
		if (isClicked) {
			if (LibDebug.isLogOn)
				LogUtils.log("OnOnceClickListener", "onClick(v)",
						this + "isClicked = " + isClicked);
			return;
		}
		isClicked = true;
		OnOnceClick(v);
	}

	public void OnOnceClick(View v) {
	}

}
