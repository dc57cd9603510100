/*
 * Base activity that routes every setContentView and addContentView call through UiScale, so each
 * content view is resized for the screen before the platform receives it. Screen width and height
 * are read from UiScale in onCreate, and the helper methods convert design sizes with the same
 * instance. When a subclass returns true from isBinding, the first content view is also attached
 * to a data binding held in mBind. The Org methods call the platform directly and skip scaling.
 */
package zenratro.app;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.permission.PermissonManager;
import zenratro.uiutils.UiScale;

public abstract class ScaleActivity<B extends ViewDataBinding> extends AppCompatActivity
{
    /**
     * vid is the counter behind aId; scrW and scrH hold the screen size taken from UiScale.
     */
    protected int scrW, scrH, vid;
    protected UiScale mUiScale;
    protected B mBind;

    protected boolean isBinding()
    {
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // mUiScale is only set here, so calling any setContentView override before super.onCreate
        // would hit a null mUiScale.
        super.onCreate(savedInstanceState);
        mUiScale = UiScale.getInstance(this);
        scrW = mUiScale.screenWidth;
        scrH = mUiScale.screenHeight;
    }

    /**
     * Binds only the first view passed in; later calls keep the existing binding. If binding
     * throws, the exception is logged and mBind stays null.
     */
    private void bindIfNot(View view) {
        try {
            if (mBind == null) {
                mBind = DataBindingUtil.bind(view);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("ScaleActivity", "bindIfNot()", "Exception: " + e);
            }
        }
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
            // Inflated with no parent, so the inflater does not apply the root's layout params
            // from the XML; on this path scaling runs before binding.
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
            mUiScale.scaleView(view);
            bindIfNot(view);
            super.setContentView(view);
        } else
        {
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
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
     * Pre-increments, so the first call returns 1 and the next returns 2, giving ids unique within
     * this activity.
     */
    public int aId()
    {
        return ++vid;
    }

    public int dimen(int origin)
    {
        return mUiScale.scale2Int(origin);
    }

    /**
     * percent is handed to UiScale as a share of screen width, and safe2int converts the float
     * result.
     */
    public int scale(float percent)
    {
        return UiScale.safe2int(mUiScale.scale2PercentOfWidth(percent));
    }

    public void setTextSize(TextView textView,int textSize)
    {
        // Size is given in pixels because dimen already returns a scaled pixel value. Font padding
        // is turned off for plain text views but left on for buttons.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(textSize));
        if(!(textView instanceof Button)) textView.setIncludeFontPadding(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result, together with this activity, to PermissonManager.
        PermissonManager.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }
}
