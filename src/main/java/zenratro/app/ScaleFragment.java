/*
 * An abstract fragment base where the subclass builds the view in onCreateIngView, after which
 * this class can attach a data binding and scale the view to the screen. onAttach must run first,
 * since it caches the context, the UiScale instance and the screen size that onCreateView, dimen,
 * scale and setTextSize read. The steps that run are chosen by isBinding, isScale and the
 * isNewCreated flag.
 */
package zenratro.app;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.debug.log.lifecycle.LogV4Fragment;
import zenratro.uiutils.UiScale;

public abstract class ScaleFragment<B extends ViewDataBinding> extends LogV4Fragment {
    protected B mBind;

    protected boolean isBinding() {
        return false;
    }

    protected boolean isScale() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by the superclass call is discarded; the subclass hook supplies the
        // view that is actually shown.
        View view=onCreateIngView(inflater, container, savedInstanceState);
        if (isBinding()) {
            bindIfNot(view);
        }
        // Scaling runs only when isNewCreated is set and isScale() holds; otherwise the view comes
        // back unscaled.
        if (isNewCreated && isScale()) {
            mUiScale.scaleView(view);
        }
        return view;
    }

    public abstract View onCreateIngView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Binds only while mBind is null, so views created later keep the first binding; an exception
     * leaves mBind null and is logged only if LibDebug.isLogOn.
     */
    protected void bindIfNot(View view) {
        try {
            if (mBind == null) {
                mBind = DataBindingUtil.bind(view);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) LogUtils.log("ScaleFragment", "bindIfNot()", "bindIfNot Exception: " + e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        mUiScale = UiScale.getInstance(context);
        scrW = mUiScale.screenWidth;
        scrH = mUiScale.screenHeight;
    }

    /**
     * Pre-increments vid, so a fresh fragment returns 1, then 2, then 3.
     */
    public int aId() {
        return ++vid;
    }

    protected int vid;

    /**
     * 缩放非像素单位时候, 用这个
     */
    public int dimen(int value) {
        return mUiScale.scale2Int(value);
    }

    public int scale(float value) {
        return UiScale.safe2int(mUiScale.scale2PercentOfWidth(value));
    }

    public void setTextSize(TextView textView, int dpiValue) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(dpiValue));
        // Font padding is dropped for plain TextViews but kept for Buttons, which are TextView
        // subclasses.
        if (!(textView instanceof Button)) {
            textView.setIncludeFontPadding(false);
        }
    }

    protected Context context;

    protected UiScale mUiScale;

    protected int scrW;
    protected int scrH;

    protected boolean isNewCreated;
}
