/*
 * Default look for a ListLoadingView: a centered TextView with a small ProgressBar to its left,
 * plus an optional custom view shown only for the Empty status. init must run first, since it
 * stores the parent and context, loads text overrides and creates both child views that every
 * status callback touches. Each callback then sets the text and toggles visibility. The loading
 * statuses share showLoading and the failed ones share showFailed.
 */
package zenratro.autolist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenratro.uiutils.QuickParams;
import zenratro.utils.ResUtils;

public class BasicListLoadingViewAppearance implements ListLoadingViewAppearance
{
    /**
     * Built-in defaults. init replaces each one for which ResUtils.getString returns non-null, and
     * the setters below take effect on the next status callback.
     */
    private String
            loadingText = "数据加载中，请稍候...",
            failedText = "加载失败，点击刷新",
            idleText = "点击加载更多",
            emptyText = "数据为空",
            endText = "这已经是最后一条数据了！";
    /**
     * The progress bar is placed LEFT_OF this id, so the TextView must carry it.
     */
    protected static final int mTextViewId = android.R.id.text1;
    protected View mEmptyView;
    protected ProgressBar mProgressBar;
    protected TextView mTextView;
    /**
     * Used both as the text size and as the progress bar's side length in sp.
     */
    protected static final int SIZE = 16;
    protected Context mContext;
    protected ListLoadingView mParent;
    /**
     * White serves as the unset value: initTextView applies the color only when it differs from
     * white.
     */
    private int textColor = Color.WHITE;

    @Override
    public void init(ListLoadingView parent)
    {
        mParent = parent;
        mContext = mParent.getContext();
        String temp;
        temp = ResUtils.getString(mContext,"zenratro_auto_adapter_loadging");
        if(temp != null)
        {
            loadingText = temp;
        }
        temp = ResUtils.getString(mContext,"zenratro_auto_adapter_failed");
        if(temp != null)
        {
            failedText = temp;
        }
        temp = ResUtils.getString(mContext,"zenratro_auto_adapter_idle");
        if(temp != null)
        {
            idleText = temp;
        }
        temp = ResUtils.getString(mContext,"zenratro_auto_adapter_empty");
        if(temp != null)
        {
            emptyText = temp;
        }
        temp = ResUtils.getString(mContext,"zenratro_auto_adapter_end");
        if(temp != null)
        {
            endText = temp;
        }
        // Padding is in pixels. The text view is created and added before the progress bar, whose
        // layout rule refers to the text view's id.
        mParent.setPadding(20, 10, 20, 10);
        initTextView();
        mParent.addView(mTextView);
        initProgressBar();
        mParent.addView(mProgressBar);
    }

    public void initTextView()
    {
        mTextView = new TextView(mContext);
        mTextView.setTextSize(SIZE);
        RelativeLayout.LayoutParams mTextViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextView.setLayoutParams(mTextViewParams);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(5, 0, 5, 0);
        mTextView.setId(mTextViewId);
        if(textColor != Color.WHITE)
            mTextView.setTextColor(textColor);
    }

    public void initProgressBar()
    {
        mProgressBar = new ProgressBar(mContext);
        // Converts 16 sp to pixels; at a scaled density of 2.0 the bar is 32 by 32 pixels.
        int mProgressBarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,SIZE,mContext.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams mProgressBarParams = new RelativeLayout.LayoutParams(mProgressBarSize,mProgressBarSize);
        mProgressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mProgressBarParams.addRule(RelativeLayout.LEFT_OF, mTextViewId);
        mProgressBar.setLayoutParams(mProgressBarParams);
    }

    public void reset()
    {
        removeEmptyView();
    }

    public void removeEmptyView()
    {
        // Detaches the view only when it is attached to this parent, so the call does nothing when
        // no custom view is shown.
        if(mEmptyView != null && mEmptyView.getParent() == mParent)
        {
            mParent.removeView(mEmptyView);
        }
    }

    /**
     * 设置空数据显示视图
     * @param layout 空视图
     */
    public void setEmptyView(int layout)
    {
        // Inflation uses the context stored by init, so this must not be called before init.
        setEmptyView(View.inflate(mContext,layout,null));
    }

    /**
     * 设置文字的颜色
     * @param color 文字的颜色
     */
    public void setTextColor(int color)
    {
        // Applies at once when the TextView exists; otherwise initTextView picks up the stored
        // color.
        textColor = color;
        if(mTextView != null)
            mTextView.setTextColor(textColor);
    }

    /**
     * 设置空数据显示视图
     * @param empty 空视图
     */
    public void setEmptyView(View empty)
    {
        // Detaches any previous custom view first, and shows the new one right away when the
        // parent is already in the Empty status.
        removeEmptyView();
        this.mEmptyView = empty;
        if(mParent.getStatus() == ListLoadingView.Empty)
        {
            empty();
        }
    }

    private void showLoading()
    {
        mTextView.setText(getLoadingText());
        mTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void showFailed()
    {
        mTextView.setText(getFailedText());
        mTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }
    @Override
    public void uninitializedLoading()
    {
        showLoading();
    }

    @Override
    public void uninitializedFailed()
    {
        showFailed();
    }

    @Override
    public void hasDataLoading()
    {
        showLoading();
    }

    @Override
    public void hasDataFailed()
    {
        showFailed();
    }

    @Override
    public void hasDataIdle()
    {
        mTextView.setText(getIdleText());
        mTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void hasDataEndLoading()
    {
        showLoading();
    }

    @Override
    public void hasDataEndFailed()
    {
        showFailed();
    }

    @Override
    public void hasDataEnd()
    {
        mTextView.setText(getEndText());
        mTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void emptyLoading()
    {
        showLoading();
    }

    @Override
    public void emptyFailed(){
        showFailed();
    }
    @Override
    public void empty()
    {
        // With a custom view, the text and progress bar are hidden and the view is added centered,
        // but only while it has no parent, so repeated Empty refreshes add it once. Without a
        // custom view, the empty text is shown instead. Other callbacks leave the custom view
        // attached; reset and removeEmptyView detach it.
        if (mEmptyView != null)
        {

            if (mEmptyView.getParent() == null)
            {
                mTextView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams emptyParams = new QuickParams.RL().fill_wrap();
                emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mParent.addView(mEmptyView,emptyParams);
            }

        }
        else
        {
            mTextView.setText(getEmptyText());
            mTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void error()
    {
        // Reached for any status value without its own callback, and shows the raw number, for
        // example 0 after ListLoadingView.reset.
        mTextView.setText("mStatus = " + mParent.getStatus());
    }

    public String getLoadingText()
    {
        return loadingText;
    }

    public void setLoadingText(String loadingText)
    {
        this.loadingText = loadingText;
    }

    public String getFailedText()
    {
        return failedText;
    }

    public void setFailedText(String failedText)
    {
        this.failedText = failedText;
    }

    public String getIdleText()
    {
        return idleText;
    }

    public void setIdleText(String idleText)
    {
        this.idleText = idleText;
    }

    public String getEmptyText()
    {
        return emptyText;
    }

    public void setEmptyText(String emptyText)
    {
        this.emptyText = emptyText;
    }

    public String getEndText()
    {
        return endText;
    }

    public void setEndText(String endText)
    {
        this.endText = endText;
    }
}
