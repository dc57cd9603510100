/*
 * Base dialog fragment that takes the view a subclass builds in onCreateView2Scale, optionally
 * binds it into mBind, and scales it with the UiScale obtained in onAttach. Because onAttach runs
 * before onCreateView in the fragment lifecycle, mUiScale is ready when the view arrives.
 */
package zenratro.app;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.uiutils.UiScale;

public abstract class ScaleDialogFragment<B extends ViewDataBinding> extends DialogFragment
{
    protected int scrW, scrH, vid;
    protected Context context;
    protected UiScale mUiScale;
    protected B mBind;
    /**
     * Starts false; the view is scaled only while a subclass has set this to true.
     */
    protected boolean isNewCreated;

    protected boolean isBinding()
    {
        return false;
    }
    public abstract View onCreateView2Scale(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = onCreateView2Scale(inflater, container, savedInstanceState);
        if(isBinding())
        {
            bindIfNot(view);
        }
        if(isNewCreated)
        {
            mUiScale.scaleView(view);
        }
        return view;
    }

    /**
     * Binds the first view only; a failure is logged and leaves mBind null.
     */
    protected void bindIfNot(View view)
    {
        try
        {
            if (mBind == null)
            {
                mBind = DataBindingUtil.bind(view);
            }
        } catch (Exception e)
        {
            if (LibDebug.isLogOn)
                LogUtils.log("ScaleFragment", "bindIfNot()", "bindIfNot Exception: " + e);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept in a field so subclasses have the attaching context at hand.
        this.context = context;
        mUiScale = UiScale.getInstance(context);
        scrW = mUiScale.screenWidth;
        scrH = mUiScale.screenHeight;
    }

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
        // percent is taken as a share of screen width, and safe2int converts the result.
        return UiScale.safe2int(mUiScale.scale2PercentOfWidth(percent));
    }

    public void setTextSize(TextView textView,int textSize)
    {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(textSize));
        if(!(textView instanceof Button)) textView.setIncludeFontPadding(false);
    }
}
