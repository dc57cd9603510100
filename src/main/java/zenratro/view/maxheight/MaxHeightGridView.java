/*
 * GridView that, while usingMaxHeight is true (the default), measures its full content height
 * instead of scrolling and stores that height in its layout params; otherwise it measures
 * normally.
 */
package zenratro.view.maxheight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import zenratro.utils.VersionUtils;

public class MaxHeightGridView extends GridView {
	public MaxHeightGridView(Context context) {
		super(context);
	}

	public MaxHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean usingMaxHeight = true;

	public boolean isUsingMaxHeight() {
		return usingMaxHeight;
	}

	public void setUsingMaxHeight(boolean usingMaxHeight) {
		this.usingMaxHeight = usingMaxHeight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isUsingMaxHeight()) {
			// MEASURED_SIZE_MASK is the largest size a measure spec can hold, so AT_MOST with it
			// lets every row count toward the height.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			if (getLayoutParams() != null) {
				int measuredHeight = getMeasuredHeight();
				// The minimum-height floor applies only when VersionUtils.hasJellyBean() is true.
				if (VersionUtils.hasJellyBean()
						&& measuredHeight < getMinimumHeight()) {
					measuredHeight = getMinimumHeight();
				}
				getLayoutParams().height = measuredHeight;
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
