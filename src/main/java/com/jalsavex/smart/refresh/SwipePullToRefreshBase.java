/*
 * Base layout for pull-to-refresh widgets. It inflates a frame holding a SwipeRefreshLayout with a
 * content container and a footer container, puts the subclass's scrollable view into the content
 * container, and reports pull-down and load-more to an ISwipePullRefreshListener. Pull-down comes
 * from the swipe gesture or onAutoRefresh through handleOnPullDown; load-more comes from subclass
 * scroll detection through handleOnPullUp; both set isLoading. The host must then call
 * onCompletedRefresh, which clears loading, hides the footer and lets the subclass choose between
 * the empty view and the content. Mode decides which directions are allowed.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public abstract class SwipePullToRefreshBase<V extends View> extends LinearLayout {
    /**
     * 可以刷新的VIEW
     */
    protected V mRefreshableView;

    protected SwipeEmptyView mEmptyView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected LinearLayout mContainer;
    protected SwipeFooterLoadView mFooterLoadView;
    protected LinearLayout mFooterContainer;

    private final boolean mDownEnabled = true;
    private final boolean mUpEnabled = true;

    /**
     * Raw screen Y of the last move and of the last down event, recorded in onTouchEvent and
     * zeroed when loading starts.
     */
    protected int mLastY;
    protected int mYDown;
    /**
     * 是否加载中
     */
    protected boolean isLoading = false;
    protected byte[] lock = new byte[0];

    /**
     * 标识是否显示空信息
     */
    protected boolean mEmptyViewShowInInit;
    /**
     * 是否显示空信息
     */
    protected boolean mEmptyViewShow;

    /**
     * 显示类型
     */
    public enum Mode {
        /**
         * No direction is allowed; setMode with this value also turns the swipe gesture off.
         */
        DISABLED,
        /**
         * Only load-more at the bottom, started by the subclass scroll detection.
         */
        UP_REFRESH,
        DOWN_REFRESH,
        BOTH;
    }

    /**
     * Allowed directions. The default allows pull-down only, so load-more stays off until setMode
     * passes UP_REFRESH or BOTH.
     */
    protected Mode mMode = Mode.DOWN_REFRESH;

    /**
     * Direction of the latest load, set by handleOnPullDown or handleOnPullUp.
     */
    protected Mode mCurrentMode;

    protected ISwipePullRefreshListener mListener;

    public SwipePullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public SwipePullToRefreshBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipePullToRefreshBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Order matters here. The frame is inflated first because the container, the swipe layout and
     * the footer container are looked up in it. The refreshable view is added before the styled
     * attributes are handled, because that step may call showEmptyView, which replaces the
     * container's content.
     */
    private void init(final Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater mInfalter = LayoutInflater.from(getContext());
        mInfalter.inflate(R.layout.smart_pulltorefresh_layout, this);
        mContainer = (LinearLayout) findViewById(R.id.container);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshStart);

        // A user swipe already shows the spinner, so pull-down is started with autoRefresh false.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handleOnPullDown(false);
            }
        });
        createEmptyView(getContext(), attrs);
        createFooterLoadView(getContext(), attrs);

        // Styleables from XML
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwipePullToRefresh);

        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);

        handleStyledAttributes(a);

        // 必须在释放TypedArray之前调用该逻辑
        a.recycle();
        // Registered only by subclasses that return true from isAddChildView. On each global
        // layout, when this layout holds more than one child, the last child is detached and
        // handed to addChildView.
        if (isAddChildView()) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    V refreshableView = getRefreshableView();
                    if (refreshableView != null) {
                        //需要刷新的child只能有一个
                        int childCount = getChildCount();
                        if (childCount > 1) {
                            View childAt = getChildAt(childCount - 1);
                            if (childAt == null) {
                                return;
                            }
                            removeView(childAt);
                            addChildView(context, refreshableView, childAt);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only records raw Y positions; returning the superclass result keeps normal touch
        // handling intact.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mYDown = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


    protected boolean isShowEmptyViewInInit() {
        return mEmptyViewShowInInit;
    }

    protected void handleStyledAttributes(TypedArray a) {
        // Both flags default to true when the attribute is absent from XML.
        mEmptyViewShowInInit = a.getBoolean(R.styleable.SwipePullToRefresh_swipe_emptyViewShowInInit, true);
        mEmptyViewShow = a.getBoolean(R.styleable.SwipePullToRefresh_swipe_emptyViewShow, true);

        // Subclasses can override isShowEmptyViewInInit to skip the empty view at start, whatever
        // the attribute says.
        if (isShowEmptyViewInInit()) {
            showEmptyView();
        }
    }

    protected void createEmptyView(Context context, AttributeSet attrs) {
        // The empty view is built here but is attached to the container only when showEmptyView
        // runs.
        mEmptyView = new SwipeEmptyView(getContext());
        mEmptyView.setId(R.id.smartSwipeEmptyView);
        mEmptyView.setGravity(Gravity.CENTER);

    }

    protected void createFooterLoadView(Context context, AttributeSet attrs) {
        // Looks up the footer container in the inflated frame, so this must run after inflation in
        // init.
        mFooterContainer = (LinearLayout) findViewById(R.id.swipeRefreshEnd);
        mFooterLoadView = new SwipeFooterLoadView(context);
        mFooterLoadView.setGravity(Gravity.CENTER);
        mFooterContainer.addView(mFooterLoadView);
    }

    /**
     * Hook: returning true makes init register the layout listener that moves an extra child into
     * the refreshable view through addChildView.
     */
    protected boolean isAddChildView() {
        return false;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeLayout;
    }

    public final V getRefreshableView() {
        return mRefreshableView;
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Used both for the first attach and by showRefreshView, which puts the view back after the
     * empty view has replaced it.
     */
    protected void addRefreshableView(Context context, V refreshableView) {
        mContainer.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Empty by default; subclasses that return true from isAddChildView place the moved child
     * here.
     */
    protected void addChildView(Context context, V refreshableView, View childAt) {

    }

    /**
     * Only DISABLED changes the swipe state here. Other modes leave it as it is until
     * onCompletedRefresh or a subclass scroll listener enables it.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mMode == Mode.DISABLED) {
            mSwipeLayout.setEnabled(false);
        }
    }

    public void setRefreshListener(ISwipePullRefreshListener listener) {
        mListener = listener;
    }

    protected abstract void handleOnCompletedRefresh();

    /**
     * 设置空信息
     *
     * @param view
     */
    public void setEmptyView(View view) {
        if (view == null) {
            return;
        }
        mEmptyView.setEmptyView(view);
    }

    /**
     * Ignored while loading or when pull-down is not allowed. Otherwise pull-down starts 500 ms
     * later with autoRefresh true, which shows the spinner itself, since setRefreshing does not
     * fire the swipe's refresh listener.
     */
    public void onAutoRefresh() {
        if (!isSupportDownRefresh()) {
            return;
        }
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleOnPullDown(true);
            }
        }, 500);
    }

    /**
     * The host must call this after every load, pull-down or load-more, because nothing else here
     * clears isLoading. Without it, isSupportDownRefresh stays false and the scroll listeners
     * never start load-more again.
     */
    public void onCompletedRefresh() {
        if (isSupportDownRefreshMode()) {
            mSwipeLayout.setEnabled(true);
        }
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }

        //隐藏降载中
        hideFooterView();
        //加载完成
        setLoading(false);

        handleOnCompletedRefresh();
    }

    /**
     * Programmatic refreshes pass true so the spinner is shown. The method then marks loading,
     * records the direction and tells the listener. It checks neither mode nor isLoading; callers
     * do that.
     */
    protected void handleOnPullDown(boolean autoRefresh) {
        if (mSwipeLayout == null) {
            return;
        }
        if (autoRefresh) {
            mSwipeLayout.setRefreshing(true);
        }
        setLoading(true);

        setCurrentMode(Mode.DOWN_REFRESH);
        if (mListener != null) {
            mListener.OnDownPullToRefresh();
        }
    }

    /**
     * Returns early unless the mode allows pulling up. Otherwise it marks loading, shows the
     * footer spinner and notifies the listener.
     */
    protected void handleOnPullUp() {
        if (!isSupportUpRefresh()) {
            return;
        }
        setLoading(true);

        setCurrentMode(Mode.UP_REFRESH);
        //显示降载中
        showFooterView();

        if (mListener != null) {
            mListener.OnUpPullToRefresh();
        }
    }

    public boolean isRefresh() {
        return isLoading;
    }

    /**
     * Starting a load also clears the recorded touch positions.
     */
    private void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (this.isLoading) {
            mYDown = 0;
            mLastY = 0;
        }
    }

    protected void setCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    /**
     * Like isSupportDownRefresh but ignoring isLoading; used to re-enable the swipe once a load
     * ends.
     */
    protected boolean isSupportDownRefreshMode() {
        switch (mMode) {
            case DOWN_REFRESH:
            case BOTH:
                return true;
            default:
                break;
        }
        return false;
    }

    protected boolean isSupportDownRefresh() {
        if (isLoading) {
            return false;
        }
        switch (mMode) {
            case DOWN_REFRESH:
            case BOTH:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * True for UP_REFRESH and BOTH whether or not a load is running; callers check isLoading
     * themselves.
     */
    protected boolean isSupportUpRefresh() {
        switch (mMode) {
            case UP_REFRESH:
            case BOTH:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing when swipe_emptyViewShow is false or the empty view is already first in the
     * container. Otherwise it replaces the container content and turns the swipe gesture on, so
     * pulling down over the empty view can start a refresh.
     */
    public void showEmptyView() {
        if (!mEmptyViewShow) {
            return;
        }
        View child = mContainer.getChildAt(0);
        if (child != null && child == mEmptyView) {
            return;
        }
        mContainer.removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.addView(mEmptyView, params);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Skips the work when the refreshable view is already in place. Otherwise it clears the
     * container, which removes the empty view, and re-adds the refreshable view through
     * addRefreshableView.
     */
    protected void showRefreshView() {
        View child = mContainer.getChildAt(0);
        if (child != null && child == mRefreshableView) {
            return;
        }
        mContainer.removeAllViews();
        addRefreshableView(getContext(), mRefreshableView);
    }

    /**
     * The container and the progress bar are switched together, so the footer takes no space when
     * hidden.
     */
    protected void showFooterView() {
        mFooterContainer.setVisibility(VISIBLE);
        mFooterLoadView.show();
    }

    protected void hideFooterView() {
        mFooterContainer.setVisibility(GONE);
        mFooterLoadView.hide();
    }

    /**
     * 刷新时用
     */
    public interface ISwipePullRefreshListener {
        void OnDownPullToRefresh();

        void OnUpPullToRefresh();
    }
}
