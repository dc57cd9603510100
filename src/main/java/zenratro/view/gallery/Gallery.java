/*
 * Adds a row of indicators to the image strip built by SilGallery. setImages lets the parent
 * create or resize the RecyclerView and its adapter first, then creates the indicator group on
 * first use, attaches it to this layout when it has no parent, sizes it and links it to the pager
 * so scrolling moves the highlighted indicator. empty detaches the group but keeps the field, so
 * the next setImages reattaches the same object.
 */
package zenratro.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

import zenratro.view.pager.PagerUtils;
import zenratro.view.pager.SimpleIndicatorGroup;

public class Gallery extends SilGallery {
	protected SimpleIndicatorGroup indicatorGroup;

	public Gallery(Context context) {
		super(context);
	}

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Gallery(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void empty(Object placeholder, int width, int height) {
		super.empty(placeholder, width, height);
		removeView(indicatorGroup);
	}

	public void setImages(Object placeholder,
			List<? extends GalleryBean> items, int width, int height,
			RelativeLayout.LayoutParams indicatorParams, int indicatorWidth,
			int indicatorMargin, Object indicatorResources) {
		super.setImages(placeholder, items, width, height);

		// indicator
		if (indicatorGroup == null) {
			indicatorGroup = new SimpleIndicatorGroup(getContext());
		}
		if (indicatorGroup.getParent() == null) {
			// indicatorParams only take effect when the group is attached, so later calls with
			// different params leave its placement unchanged.
			addView(indicatorGroup, indicatorParams);
		}
		indicatorGroup.setIndicatorResources(indicatorResources);
		indicatorGroup.setIndicatorMargin(indicatorMargin);
		indicatorGroup.setIndicatorWidth(indicatorWidth);
		indicatorGroup.setIndicatorHeight(indicatorWidth);
		indicatorGroup.updateIndicators(0, items == null ? 0 : items.size());

		// 连接点标签和 pager
		if (items != null && items.size() > 0) {
			PagerUtils.connect(pager, indicatorGroup);
		}
	}

}
