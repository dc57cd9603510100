/*
 * Draws a vertical strip of letters, one equal-height cell each, and maps a finger's vertical
 * position to a letter index. Touch handling updates the selected index and the touching flag,
 * calls the listener when the index changes, and invalidates so that onDraw repaints with the
 * highlighted cell and, while touched, a background fill. setView must supply the letters before
 * anything is drawn or touched; until then both drawing and touch handling do nothing.
 */
package com.module.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边栏右侧字母自定义控件
 */
public class SlideBar extends View {

	/**
	 * 字母表数组
	 */
	private String[] letters;

	/**
	 * Color strings, both these defaults and any given to setView, go through Color.parseColor on
	 * every draw, so they must be in a form it accepts, such as "#AARRGGBB".
	 */
	private static String defaultBackgroundColor = "#40000000"; // 背景颜色，默认灰色
	private static String defaultTextColor = "#969696"; // 文本颜色
	private static String defaultHighlightColor = "#3399ff"; // 选中文本颜色

	/**
	 * 选中项的索引
	 */
	private int selectedIndex = -1;

	/**
	 * 是否点击控件
	 */
	private boolean touching = false;

	/**
	 * 画笔
	 */
	private Paint paint = new Paint();

	/**
	 * 自定义字母表背景、文本样式
	 */
	private String backgroundColor = defaultBackgroundColor;
	private String textColor = defaultTextColor;
	private String highlightColor = defaultHighlightColor;

	/**
	 * 监听事件处理者
	 */
	private OnSlideBarTouchingListener listener;

	public SlideBar(Context context) {
		super(context);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.letters == null) {
			return;
		}

		if (touching) {
			// The whole view is filled with the background color only while a finger is down.
			canvas.drawColor(Color.parseColor(this.backgroundColor));
		}
		// 设置画笔
		int viewHeight = this.getHeight();
		int viewWidth = this.getWidth();
		// Integer division: a 500-pixel view with 27 letters gives 18-pixel cells, leaving 14
		// pixels unused at the bottom, and text size 13.
		int cellHeight = viewHeight / this.letters.length;

		for (int i = 0; i < this.letters.length; i++) {
			paint.setColor(Color.parseColor(this.textColor));
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(cellHeight - 5);

			// 绘制选中项
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor(highlightColor));
				paint.setFakeBoldText(true);
			}

			// Centers each letter horizontally; y is the bottom of cell i and serves as the text
			// baseline, so letter 0 sits on y = cellHeight.
			float x = viewWidth / 2 - paint.measureText(this.letters[i]) / 2.0F;
			float y = i * cellHeight + cellHeight;
			canvas.drawText(letters[i], x, y, paint);
			// Resetting clears the highlight color and fake bold so they do not carry over; the
			// next pass sets every attribute again.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With no letters, the touch is reported as not consumed.
		if (this.letters == null) {
			return false;
		}

		int action = event.getAction();
		float y = event.getY();
		int oldIndex = selectedIndex;
		OnSlideBarTouchingListener listener = this.listener;
		// Maps touch y to a cell: y = 250 in a 500-pixel view with 27 letters gives (int)(0.5 *
		// 27) = 13. Truncation toward zero turns a slightly negative y into 0; other out-of-range
		// results fail the checks below.
		int index = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// The listener is called and the selection moves only when the cell changes and a
			// listener is set; without a listener the highlight never moves.
			if (oldIndex != index && listener != null && index >= 0
					&& index < letters.length) {
				listener.onTouchingIndexChanged(this.letters[index]);
				selectedIndex = index;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldIndex != index && listener != null && index >= 0
					&& index < letters.length) {
				listener.onTouchingIndexChanged(this.letters[index]);
				selectedIndex = index;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// Lifting the finger clears both the highlight and the background fill on the next
			// draw.
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Every action is reported as consumed once letters exist, so the view keeps receiving the
		// rest of the gesture.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Stores the given array itself and replaces each color only when its string is non-empty, so
	 * null or "" keeps the current value. No repaint is requested here.
	 */
	public void setView(String[] letters, String bgColor, String textColor,
			String highlightColor) {
		this.letters = letters;
		if (!TextUtils.isEmpty(bgColor)) {
			this.backgroundColor = bgColor;
		}

		if (!TextUtils.isEmpty(textColor)) {
			this.textColor = textColor;
		}

		if (!TextUtils.isEmpty(highlightColor)) {
			this.highlightColor = highlightColor;
		}
	}

	public void setListener(OnSlideBarTouchingListener listener) {
		this.listener = listener;
	}

	/**
	 * 接口
	 */
	public interface OnSlideBarTouchingListener {

		/**
		 * 选择的字母发生变化触发的
		 * 
		 * @param letter
		 */
		public void onTouchingIndexChanged(String letter);
	}
}
