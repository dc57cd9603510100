/*
 * Base fragment that builds its content view once and reuses it when the view is recreated. The
 * lifecycle methods run in this order. onAttach hands the design size from getScale to the
 * inherited scaler, and onCreate reapplies the saved hidden flag. onCreateIngView inflates, binds,
 * and runs initViews, attachPresenter and initListeners only the first time, but runs initData
 * every time. onDestroyView unhooks the cached root, and onDestroy detaches the presenter. Child
 * fragments are swapped by hiding and showing them in one container.
 */
package com.jalsavex.smart.basic.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalsavex.smart.basic.dialog.SmartLoadingDialog;

import zenratro.app.App;
import zenratro.app.ScaleFragment;
import zenratro.view.ToastPro;

/**
 * 基础Fragment;
 */
public abstract class SmartFragment<B extends ViewDataBinding> extends ScaleFragment<B> implements ISmartView {

    /**
     * Cached root view. It is kept after onDestroyView, so the next onCreateIngView returns this
     * same view instead of inflating again.
     */
    protected View mRootView = null;
    protected Fragment mChildFragment;
    protected FragmentManager mFragmentMgr;
    protected ViewGroup mRootContainer;
    protected Context mContext;
    protected Bundle mSavedBundle;
    protected SmartScale mScale;

    private ISmartPresenter presenter;
    private boolean viewsCreated = false;

    private ToastPro toastPro;


    protected void onAttach() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttach();
        SmartScale scale = getScale();
        // Uses the scale given to setScale before attach, or else the 750 by 1334 default. A
        // setScale call made after this point never reaches the scaler.
        mUiScale.setDesignDimen(scale.getWidth(), scale.getHeight());
    }

    protected void onCreate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
        mSavedBundle = savedInstanceState;
        mFragmentMgr = getChildFragmentManager();
        // Runs only on recreation. It reapplies the flag written by onSaveInstanceState, so a
        // fragment that was hidden when state was saved comes back hidden.
        if (savedInstanceState != null) {
            boolean mIsHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (mIsHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public View onCreateIngView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootContainer = container;
        mContext = getActivity();
        initIntent();
        isNewCreated = false;
        if (mRootView == null) {
            mRootView = getContentView(inflater, container, savedInstanceState);
            if (isBinding()) {
                bindIfNot(mRootView);
            }
            initViews(mRootView);
            attachPresenter();
            initListeners();
            viewsCreated = true;
            isNewCreated = true;
        }
        if (isBinding()) {
            bindIfNot(mRootView);
        }
        // initData and the binding step above run on every call, including reuse of the cached
        // view, so both must tolerate repeated calls.
        initData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // A view that still has a parent cannot be added to another container. The cached root is
        // removed here so it can be returned again on the next view creation.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        detachPresenter();
        super.onDestroy();
    }

    /**
     * 显示进度框
     */
    @Override
    public void showProgress() {
        SmartLoadingDialog.show(getContext(), null);
    }

    @Override
    public void hideProgress() {
        SmartLoadingDialog.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    protected Bundle getSavedBundle() {
        return mSavedBundle;
    }

    protected final boolean isInitialized() {
        return viewsCreated;
    }

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(), container, false);
    }

    protected abstract int getContentViewId();

    protected abstract void initIntent();

    protected abstract void initViews(View view);

    protected abstract void initListeners();

    protected abstract void initData();

    /**
     * Attaches at most once per fragment instance, because a presenter already held returns early.
     * The presenter comes from getPresenter only when the subclass implements ISmartGetPresenter;
     * otherwise nothing is attached and detachPresenter does nothing.
     */
    protected void attachPresenter() {
        if (presenter != null)
            return;
        if (this instanceof ISmartGetPresenter) {
            presenter = ((ISmartGetPresenter) this).getPresenter();
        }
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    protected void detachPresenter() {
        if (presenter != null) {
            presenter.detach();
        }
    }

    protected void setScale(SmartScale scale) {
        mScale = scale;
    }

    protected final SmartScale getScale() {
        if (mScale == null) {
            mScale = SmartScale.builderDefault();
        }
        return mScale;
    }

    protected void showFragment(Fragment showFragment) {
        // getChildFragmentId returns 0 unless overridden, so by default this call does nothing.
        if (getChildFragmentId() <= 0) {

            return;
        }
        showFragment(showFragment, getChildFragmentId());
    }

    protected void showFragment(Fragment showFragment, int id) {
        if (mChildFragment == showFragment) {

            return;
        }
        FragmentTransaction ft = mFragmentMgr.beginTransaction();
        // On the first switch there is no current child, so the target itself serves as the
        // fragment to hide, which keeps hide from receiving null.
        if (mChildFragment == null) {
            mChildFragment = showFragment;
        }
        if (!showFragment.isAdded()) {
            // A new fragment is added to container id and shown in the same transaction.
            ft.hide(mChildFragment).add(id, showFragment).hide(showFragment).show(showFragment).commit();
        } else {
            ft.hide(mChildFragment).show(showFragment).commit();
        }
        mChildFragment = showFragment;
    }

    //*************************** 快捷方法 *************************//

    protected void showMsg(int res) {
        showMsg(getString(res));
    }

    protected void showMsg(String msg) {
        getToastPro().toastFast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Created lazily with the application context, so it does not hold this fragment's activity.
     */
    protected ToastPro getToastPro() {
        if (toastPro == null) {
            toastPro = new ToastPro(App.getAppContext());
        }
        return toastPro;
    }

    protected int getChildFragmentId() {
        return 0;
    }
}
