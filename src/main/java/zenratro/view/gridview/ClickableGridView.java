/*
 * GridView that reports taps landing on empty space, where no item lies under the finger, to an
 * optional OnSpaceClickListener. A true return consumes the event; otherwise normal GridView
 * handling runs.
 */
package zenratro.view.gridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class ClickableGridView extends GridView {

	public static interface OnSpaceClickListener {
		/**
		 * 点击空白处，返回true 表示已经响应，false 表示未响应
		 */
		public boolean onSpaceClick();
	}

	private OnSpaceClickListener spaceClickListener;

	public void setOnSpaceClickListener(OnSpaceClickListener listener) {
		this.spaceClickListener = listener;
	}

	public ClickableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableGridView(Context context) {
		super(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (spaceClickListener != null) {
			// This check runs only when a listener is set; without one the superclass handles the
			// disabled state itself.
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch
				// events, it just doesn't respond to them.
				return isClickable() || isLongClickable();
			}

			// Only the lift point is tested, so a press that starts on an item and ends in a gap
			// also counts.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
				if (spaceClickListener.onSpaceClick()) {
					return true;
				}
			}
		}

		return super.onTouchEvent(ev);
	}
}
