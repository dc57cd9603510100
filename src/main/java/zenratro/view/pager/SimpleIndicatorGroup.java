/*
 * Shows a horizontal row of radio buttons marking the current pager page, and turns a user's check
 * into a 0-based index callback. Callers set titles, shared or per-indicator drawables, size and
 * spacing, then call updateIndicators, which reuses or creates children and hides the extras.
 * Every check passes through a fan-out of registered checked-change listeners; the one added in
 * initialize maps the checked ID to a child index for the OnIndicatorClickListener. onPageScrolled
 * moves the check from the pager side with that callback detached, so page changes are not
 * reported back as clicks.
 */
package zenratro.view.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import zenratro.uiutils.QuickParams;
import zenratro.uiutils.UiApiAdapter;
import zenratro.utils.VersionUtils;

/**
 * 这是一个简单的 IndicatorGroup
 */
public class SimpleIndicatorGroup extends RadioGroup implements IndicatorGroup {
	/** 第一个Item的ID */
	public static final int INDEX_CHILD_START = 9898;
	/** Indicator的Click事件 */
	private OnIndicatorClickListener indicatorClickListener;
	/** Indicator的图片 */
	private List<Object> indicatorResources;
	/** Indicator的标题 */
	private List<CharSequence> titles;
	/** Indicator的宽度 */
	private int indicatorWidth;
	/** Indicator的高度 */
	private int indicatorHeight;
	/** Indicator的间距 */
	private int indicatorMargin;
	/** OnCheckedChangeListener列表 */
	private List<OnCheckedChangeListener> checkedChangeListeners = new ArrayList<RadioGroup.OnCheckedChangeListener>();

	public SimpleIndicatorGroup(Context context) {
		super(context);
		initialize(context);
	}

	public SimpleIndicatorGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		// Goes through the overridden setOnCheckedChangeListener, so it joins the fan-out list
		// instead of being replaced by later listeners; the list already exists because field
		// initializers run before the constructor body calls initialize.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (indicatorClickListener != null) {
					View checkedView = group.findViewById(checkedId);
					if (checkedView != null) {
						// Converts the checked ID to a child position, so the callback receives
						// indexes such as 2 rather than IDs such as 9900.
						int index = group.indexOfChild(checkedView);
						if (index >= 0) {
							indicatorClickListener.onIndicatorClick(index);
						}
					}
				}
			}
		});
	}

	/**
	 * 设置所有Indicator共用的图片
	 * 
	 * @param resource 交给UiApiAdapter.getDrawable转换的资源
	 */
	public void setIndicatorResources(Object resource) {
		// A single-element list works for every indicator because getIndicatorDrawable clamps each
		// index to the last element.
		indicatorResources = new ArrayList<Object>();
		indicatorResources.add(resource);
	}

	public void setIndicatorResources(List<Object> resources) {
		indicatorResources = resources;
	}

	public void setIndicatorMargin(int ltrbMargin) {
		indicatorMargin = ltrbMargin;
	}

	public void setTitles(List<CharSequence> titles) {
		this.titles = titles;
	}

	public void setIndicatorWidth(int width) {
		this.indicatorWidth = width;
	}

	public void setIndicatorHeight(int height) {
		this.indicatorHeight = height;
	}

	public void updateIndicators(int startIndex) {
		// The argument is forwarded as customCount with -1 as startIndex, so the two-argument
		// overload checks the first indicator.
		updateIndicators(-1, startIndex);
	}

	@SuppressLint("NewApi")
	public void updateIndicators(int startIndex, int customCount) {
		final int total = getChildCount();
		// Extra children are hidden with GONE, not removed, so a later call with a larger count
		// can reuse them; with 5 children and customCount 3, indexes 3 and 4 are hidden.
		if (total > customCount) {
			for (int i = customCount; i < total; i++) {
				View hide = getChildAt(i);
				if (hide != null) {
					hide.setVisibility(View.GONE);
				}
			}
		}
		// 更新现有的
		int start = 0;
		// A count below 1 leaves every child hidden and checks nothing.
		if (customCount < 1) {
			return;
		}
		for (int i = start; i < customCount; i++) {
			boolean isNew = false;
			// Assumes every existing child is a RadioButton; a missing child at i means the row is
			// shorter than customCount, so a new button gets ID INDEX_CHILD_START + i.
			RadioButton radio = (RadioButton) getChildAt(i);
			if (radio == null) {
				radio = new RadioButton(getContext());
				radio.setId(i + INDEX_CHILD_START);
				isNew = true;
			} else {
				radio.setVisibility(View.VISIBLE);
			}
			radio.setText(getTitle(i));
			if (indicatorResources != null) {
				// In drawable mode the radio mark is replaced by an empty BitmapDrawable and the
				// image is drawn as the background; setBackground exists only from Jelly Bean on,
				// hence the branch.
				radio.setButtonDrawable(new BitmapDrawable((Bitmap) null));
				if (VersionUtils.hasJellyBean()) {
					radio.setBackground(getIndicatorDrawable(i));
				} else {
					radio.setBackgroundDrawable(getIndicatorDrawable(i));
				}
			}

			LayoutParams radioParam;
			if (isNew) {
				radioParam = new QuickParams.RG().wrap();
			} else {
				// Existing buttons have their current params edited in place, so size and margin
				// from earlier calls stay unless overwritten below.
				radioParam = (LayoutParams) radio.getLayoutParams();
			}
			// Width and height are applied only in drawable mode and only when positive; otherwise
			// new buttons keep wrap_content.
			if (indicatorResources != null) {
				if (indicatorWidth > 0) {
					radioParam.width = indicatorWidth;
				}
				if (indicatorHeight > 0) {
					radioParam.height = indicatorHeight;
				}
			}
			// The first indicator gets no left margin, so spacing appears only between indicators.
			if (i != start) {
				radioParam.leftMargin = indicatorMargin;
			}
			if (isNew) {
				addView(radio, radioParam);
			}
		}
		if (startIndex < 0) {
			checkByIndex(0);
		} else {
			checkByIndex(startIndex);
		}
	}

	/*
	 * 根据startPage设置当前的Indicator状态
	 */
	public void checkByIndex(int startIndex) {
		RadioButton currentItem = (RadioButton) getChildAt(startIndex);
		// An index outside the children, negative included, is ignored.
		if (currentItem == null) {
			return;
		}
		// 该方法不提供第二次的更新。
		if (currentItem.isChecked()) {
			return;
		}
		// check() runs the listener fan-out, which reports this index to indicatorClickListener
		// unless it is detached, as in onPageScrolled.
		check(currentItem.getId());
		requestLayout();
	}

	private CharSequence getTitle(int index) {
		CharSequence result = null;
		if (titles != null) {
			// An index past the end reuses the last title; a non-null list must not be empty,
			// since size() - 1 would then be -1.
			if (index >= titles.size()) {
				index = titles.size() - 1;
			}
			result = titles.get(index);
		}
		return result;
	}

	private Drawable getIndicatorDrawable(int index) {
		Drawable result = null;
		if (indicatorResources != null) {
			// Same clamping as getTitle: with one resource, index 3 becomes 0.
			if (index >= indicatorResources.size()) {
				index = indicatorResources.size() - 1;
			}
			Object res = indicatorResources.get(index);
			result = UiApiAdapter.getDrawable(getContext(), res);
		}
		return result;
	}

	@Override
	public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
		indicatorClickListener = listener;
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Null is ignored rather than clearing; each non-null listener is appended, duplicates
		// included, and none can be removed.
		if (listener == null) {
			return;
		}
		synchronized (checkedChangeListeners) {
			checkedChangeListeners.add(listener);
		}
		// set parent listener
		super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				synchronized (checkedChangeListeners) {
					for (OnCheckedChangeListener l : checkedChangeListeners) {
						l.onCheckedChanged(arg0, arg1);
					}
				}
			}
		});
	}

	@Override
	public void onPageScrolled(int position) {
		// Checking fires the listener chain; indicatorClickListener is detached meanwhile, so it
		// does not receive this position.
		OnIndicatorClickListener listener = indicatorClickListener;
		indicatorClickListener = null;
		try {
			checkByIndex(position);
		} finally {
			indicatorClickListener = listener;
		}
	}
}
