/*
 * Android Gallery that reorders child drawing using the horizontal scroll offset minus the first
 * visible position.
 */
package zenratro.view.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class ReorderdGallery extends android.widget.Gallery {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ReorderdGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ReorderdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReorderdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReorderdGallery(Context context) {
		super(context);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int child) {
		setChildrenDrawingCacheEnabled(true);

		int index = getFirstVisiblePosition();
		index = computeHorizontalScrollOffset() - index;
		// A negative index keeps the default order. Otherwise, with childCount 5 and index 2,
		// slots 0 and 1 draw children 0 and 1, slot 2 draws child 4, slot 3 draws child 3 and the
		// last slot draws child 2, so child 2 ends up on top.
		if (index < 0)
			return child;
		else if (child == childCount - 1)
			return index;
		else if (child >= index)
			return childCount - 1 - (child - index);

		return child;
	}
}
