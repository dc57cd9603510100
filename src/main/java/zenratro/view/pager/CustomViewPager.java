/*
 * ViewPager that lets setOnPageChangeListener collect many listeners behind one dispatcher, which
 * forwards each callback to all of them under a lock. Scrolling can be switched off, and in
 * wrap-content mode onMeasure sizes the pager to its tallest page, optionally capped by
 * maximumHeight, plus a tab or title strip.
 */
package zenratro.view.pager;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class CustomViewPager extends android.support.v4.view.ViewPager {
	/**
	 * Listeners are called in the order added; adding the same one twice makes it fire twice.
	 */
	private List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private boolean scrollable = true;

	private boolean wrapContent = false;
	private int maximumHeight;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	/**
	 * Adds rather than replaces, and ignores null. dispatchListener is registered again on each
	 * call as the one listener the superclass holds.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.add(listener);
		}
		super.setOnPageChangeListener(dispatchListener);
	}

	/**
	 * Only the local list changes, so a listener given to addOnPageChangeListener, which is not
	 * overridden here, stays with the superclass.
	 */
	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.remove(listener);
		}
		// 监听器只保存在 listeners 中，并未注册到父类
	}

	private OnPageChangeListener dispatchListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			synchronized (listeners) {
				for (OnPageChangeListener listener : listeners) {
					listener.onPageSelected(position);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			synchronized (listeners) {
				for (OnPageChangeListener listener : listeners) {
					listener.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			synchronized (listeners) {
				for (OnPageChangeListener listener : listeners) {
					listener.onPageScrollStateChanged(state);
				}
			}
		}

	};

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public boolean isWrapContent() {
		return wrapContent;
	}

	public void setWrapContent(boolean wrapContent) {
		this.wrapContent = wrapContent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling off the pager never intercepts, so children still get touches, and it
		// refuses touches that reach it.
		if (!scrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only views currently added as children are measured. Pages 200 and 350 tall,
		// maximumHeight 300 and a 40-pixel strip give 300 + 40 = 340; with maximumHeight 0 there
		// is no cap and the result is 390.
		if (wrapContent) {

			int maxChildHeight = 0;
			int maxStripHeight = 0;

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof PagerTabStrip
						|| child instanceof PagerTitleStrip) {
					LayoutParams childLp = (LayoutParams) child
							.getLayoutParams();
					// A positive layout height is used directly; MATCH_PARENT, WRAP_CONTENT or 0
					// fall back to measuring the child with an unbounded height.
					int childHeight = childLp != null && childLp.height > 0 ? childLp.height
							: estimatingHeight(child, widthMeasureSpec);
					// Assigned rather than compared, so with several strips the last one found
					// counts.
					maxStripHeight = childHeight;
					continue;
				}

				LayoutParams childLp = (LayoutParams) child.getLayoutParams();
				int childHeight = childLp != null && childLp.height > 0 ? childLp.height
						: estimatingHeight(child, widthMeasureSpec);
				if (childHeight > maxChildHeight) {
					maxChildHeight = childHeight;
				}
			}

			int height = (maximumHeight > 0 && maxChildHeight > maximumHeight ? maximumHeight
					: maxChildHeight) + maxStripHeight;

			if (LibDebug.isLogOn) {
				LogUtils.log(
						"CustomViewPager",
						"onMeasure(widthMeasureSpec, heightMeasureSpec)",
						"height = " + height);
			}

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int estimatingHeight(View child, int widthMeasureSpec) {
		child.measure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return child.getMeasuredHeight();
	}

	public int getMaximumHeight() {
		return maximumHeight;
	}

	public void setMaximumHeight(int maximumHeight) {
		this.maximumHeight = maximumHeight;
	}

}
