/*
 * Base dialog that builds its content inside the constructor. It reads the screen size from
 * UiScale, sets up the window, inflates the layout from getLayoutId, and passes it through the
 * scaling setContentView overrides. The window is then made full width with wrap-content height,
 * and the dialog cannot be cancelled by back or by an outside touch. Subclasses plug in through
 * getLayoutId, isBinding, initViews and initWindow, with optional data binding into mBind. The
 * static create wraps an existing view instead of a layout resource.
 */
package zenratro.app;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.uiutils.UiScale;

public abstract class ScaleDialog<B extends ViewDataBinding> extends Dialog {
    protected int scrW, scrH, vid;
    protected UiScale mUiScale;
    protected B mBind;

    protected abstract int getLayoutId();

    protected boolean isBinding()
    {
        return false;
    }

    public ScaleDialog(@NonNull Context context)
    {
        super(context);
        // Runs during construction, so subclass field initializers have not run yet when
        // getLayoutId, isBinding, initViews and initWindow are called. Those methods must not
        // depend on subclass fields.
        onCreate();
    }

    public ScaleDialog(@NonNull Context context, @StyleRes int themeResId)
    {
        super(context, themeResId);
        onCreate();
    }

    protected void onCreate()
    {
        // UiScale must be ready before setContentView, because every content path calls
        // mUiScale.scaleView.
        onPreInit();

        Window window = this.getWindow();
        // initWindow requests no title, which the platform requires before content is set, so this
        // comes ahead of setContentView.
        initWindow(window);
        setContentView(getContentView());

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public void onPreInit()
    {
        mUiScale = UiScale.getInstance(getContext());
        scrW = mUiScale.screenWidth;
        scrH = mUiScale.screenHeight;
    }

    private void bindIfNot(View view) {
        try {
            if (mBind == null) {
                mBind = DataBindingUtil.bind(view);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("ScaleDialog", "bindIfNot()", "Exception: " + e);
            }
        }
    }

    /**
     * Inflates the layout without a parent and binds it when isBinding is true, returning the
     * binding root, or the plain view when binding failed. initViews sees the view before it is
     * scaled, because scaling happens later in setContentViewScale.
     */
    public View getContentView()
    {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        if(isBinding()) {
            bindIfNot(view);
            // Once this view is bound here, the later bindIfNot in setContentViewScale does
            // nothing because mBind is already set.
            view = (mBind==null? view : mBind.getRoot());
        }
        initViews(view);
        return view;
    }

    protected void initViews(View dialog)
    {

    }

    protected void initWindow(Window window)
    {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only what the content view draws is visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void setContentView(View view)
    {
        setContentViewScale(view);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        setContentViewScale(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        setContentViewScale(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        addContentViewScale(view, params);
    }

    /*原始方法*/
    public void setContentViewOrg(View view)
    {
        super.setContentView(view);
    }

    public void setContentViewOrg(int layoutResID)
    {
        super.setContentView(layoutResID);
    }

    public void setContentViewOrg(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
    }

    public void addContentViewOrg(View view, ViewGroup.LayoutParams params)
    {
        super.addContentView(view, params);
    }

    public void setContentViewScale(View view)
    {
        if(isBinding())
        {
            bindIfNot(view);
        }
        mUiScale.scaleView(view);
        super.setContentView(view);
    }

    public void setContentViewScale(int layoutResID)
    {
        if(isBinding())
        {
            View view = getLayoutInflater().inflate(layoutResID, null);
            mUiScale.scaleView(view);
            bindIfNot(view);
            super.setContentView(view);
        } else
        {
            View view = getLayoutInflater().inflate(layoutResID, null);
            mUiScale.scaleView(view);
            super.setContentView(view);
        }
    }

    public void setContentViewScale(View view, ViewGroup.LayoutParams params)
    {
        if(isBinding())
        {
            bindIfNot(view);
        }
        mUiScale.scaleView(view);
        super.setContentView(view, params);
    }

    public void addContentViewScale(View view, ViewGroup.LayoutParams params)
    {
        mUiScale.scaleView(view);
        super.addContentView(view, params);
    }

    /**
     * The first call returns 1, then 2 and so on, counted per dialog.
     */
    public int aId()
    {
        return ++vid;
    }

    public int dimen(int origin)
    {
        return mUiScale.scale2Int(origin);
    }

    public int scale(float percent)
    {
        return UiScale.safe2int(mUiScale.scale2PercentOfWidth(percent));
    }

    public void setTextSize(TextView textView,int textSize)
    {
        // The pixel unit avoids applying density a second time to the already scaled value;
        // buttons keep their font padding.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(textSize));
        if(!(textView instanceof Button)) textView.setIncludeFontPadding(false);
    }

    /**
     * Builds an unbound dialog whose content is the given view. getLayoutId is never read because
     * getContentView is overridden, so its 0 is never inflated. The view still goes through
     * scaling.
     */
    public static ScaleDialog create(Context context, View contentView)
    {
        return new ScaleDialog(context)
        {
            @Override
            public View getContentView() {
                return contentView;
            }

            @Override
            protected int getLayoutId() {
                return 0;
            }
        };
    }
}
