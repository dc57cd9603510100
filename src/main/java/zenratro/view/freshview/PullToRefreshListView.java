/*
 * Turns a list into a pull-down-to-refresh list. A header row is inflated once and hidden above
 * the top by a negative top padding, and it is revealed as the finger drags down while the first
 * row is visible. onScroll records the first visible position, onTouchEvent runs a state machine
 * from the drag distance, and the no-argument initView repaints the header's arrow, spinner and
 * text for the current state. Pull handling starts once setonRefreshListener is called. A refresh
 * begins either from a lift past the threshold or from fresh(), and it ends only when
 * onRefreshComplete returns the header to TAP_TO_REFRESH.
 */
package zenratro.view.freshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calranix.lib.res.R;

import zenratro.autolist.listview.BaseListView;

public class PullToRefreshListView extends BaseListView implements AbsListView.OnScrollListener {

	private static final int TAP_TO_REFRESH = 3;

	private static final int PULL_TO_REFRESH = 1;

	private static final int RELEASE_TO_REFRESH = 0;

	private static final int REFRESHING = 2;

	private static final int DONE = 4;

	/**
	 * The drag is divided by this before it moves the header; a 60 px header needs 180 px of
	 * finger travel to reach RELEASE_TO_REFRESH.
	 */
	private static final int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private TextView tipsText;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private int headerWidth;
	/**
	 * Natural height from measureHeader; it is both the hidden offset and the release threshold.
	 */
	private int headerHeight;

	private int startY;
	/**
	 * Set by onScroll; a pull can begin only while this is 0, meaning the header row is at the
	 * top.
	 */
	private int firstVisibleItem;
	private int state;

	private boolean pulling;
	/**
	 * Marks that RELEASE_TO_REFRESH was reached, so that falling back to PULL_TO_REFRESH turns the
	 * arrow back; cleared when the gesture ends.
	 */
	private boolean flipPending;
	private boolean refreshEnabled;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		// No parent is given, so measureHeader falls back to its own layout params.
		headerView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		measureHeader(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// Hidden by a top padding of minus its own height.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Position 0 of the list is this non-selectable header.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		// The arrow flips to -180 degrees about its centre and stays there because of fill-after.
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250L);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200L);
		rotateDownAnimation.setFillAfter(true);
		// Starts in TAP_TO_REFRESH, with pull handling off until a listener is set.
		state = TAP_TO_REFRESH;
		refreshEnabled = false;
	}
	
	/**
	 * Starts a refresh from code: it opens the header fully and calls the listener without any
	 * touch, and onRefreshComplete closes it again.
	 */
	public void fresh(){
		state = REFRESHING;
		initView();
		notifyRefresh();
	}
	
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, touches reach only the list's own handling.
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0 && !pulling) {
					pulling = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!pulling && firstVisibleItem == 0) {
					pulling = true;
					startY = tempY;
				}
				// Drags are ignored while REFRESHING. The checks below run in order, so one move
				// can go from TAP_TO_REFRESH to PULL_TO_REFRESH and update the padding at once.
				if (state != REFRESHING && pulling && state != DONE) {
					// 可以松手去刷新了
					if (state == RELEASE_TO_REFRESH) {
						// Holds the list at its top row during the pull.
						setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步 
						if (((tempY - startY) / RATIO < headerHeight)
								&& (tempY - startY) > 0) {
							state = PULL_TO_REFRESH;
							initView();
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = TAP_TO_REFRESH;
							initView();
						}
					}
					// 还没有到达显示松开刷新的时候
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= headerHeight) {
							state = RELEASE_TO_REFRESH;
							flipPending = true;
							initView();
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = TAP_TO_REFRESH;
							initView();
						}
					}
					// TAP_TO_REFRESH状态下
					if (state == TAP_TO_REFRESH && tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						initView();
					}
					// 更新headView的paddingTop
					if (state == PULL_TO_REFRESH) {
						// With a 60 px header and a 90 px drag the padding becomes -60 + 30 = -30,
						// so half the header shows.
						headerView.setPadding(0, -1 * headerHeight
								+ (tempY - startY) / RATIO, 0, 0);
					}
					// 更新headView的paddingTop
					if (state == RELEASE_TO_REFRESH) {
						// Past the threshold the padding goes positive; a 240 px drag gives 80 -
						// 60 = 20.
						headerView.setPadding(0, (tempY - startY) / RATIO
								- headerHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancel is handled like a lift, so a cancel in RELEASE_TO_REFRESH also starts a
			// refresh.
			case MotionEvent.ACTION_CANCEL:
				if (state != REFRESHING && state != DONE) {
					if (state == PULL_TO_REFRESH) {
						state = TAP_TO_REFRESH;
						initView();
					}
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						initView();
						notifyRefresh();
					}
				}
				pulling = false;
				flipPending = false;
				break;
			}
		}
		// Always passed on, so normal list scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}
	/**
	 * Repaints the header widgets for the state already assigned by the caller.
	 */
	private void initView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);
			tipsText.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (flipPending) {
				flipPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnimation);
				tipsText.setText("下拉刷新");
			} else {
				tipsText.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			// Zero padding keeps the whole header visible during the refresh.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			break;
		case TAP_TO_REFRESH:
			// Hides the header and resets the arrow image after any rotation.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			tipsText.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Pull handling is enabled here, even for a null listener.
		refreshEnabled = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 刷新完之后的操作
	 */
	public void onRefreshComplete() {
		// Required after each refresh; otherwise state stays REFRESHING and later pulls do
		// nothing.
		state = TAP_TO_REFRESH;
		initView();
	}

	private void notifyRefresh() {
		// Skips the call when the listener given to setonRefreshListener was null.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Measures the header before layout so that its height is available to hide it.
	 */
	private void measureHeader(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; any other value measures unbounded to get
		// the natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
