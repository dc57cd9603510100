/*
 * Shows full-screen lock overlays over the host activity and reports unlock attempts to a
 * presenter. The presenter picks the lock by calling showPinLock, showFingerprintLock,
 * showTempering or unlock. Each show method removes any other lock, inflates its own layout and
 * adds it to the activity's content instead of to this view. PIN entry, fingerprint results,
 * forget taps and host lifecycle calls all go back to the presenter. The three lock-view fields
 * are the shared state: a non-null field means that lock has been built and added. The
 * remaining-attempt count is stored as the tag on each lock's hint TextView.
 */
package com.calranix.unitpay.module.guard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalletra.lib.keyboard.password.IPasswordListener;
import com.dalletra.lib.keyboard.password.PasswordView;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.guard.GuardContract;
import com.calranix.unitpay.app.PresenterFactory;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.splash.SplashActivity;
import com.calranix.unitpay.work.AppStrings;

import zenratro.thread.ThreadUtils;
import zenratro.uiutils.DrawableUtils;
import zenratro.uiutils.QuickParams;
import zenratro.utils.ResUtils;
import zenratro.utils.StringUtils;
import zenratro.view.OnLazyClickListener;
import zenratro.view.ToastPro;

public class GuardView extends RelativeLayout implements GuardContract.View {

    /**
     * Limits presenter creation to one run per instance; only initPresenter reads or sets it.
     */
    private boolean initialized = false;

    private ToastPro toast;
    //=========================  UI  =========================
    private View pinLockView;
    /**
     * Each lock field is set when its layout is inflated and cleared by its remove method, and the
     * show methods check it so a second copy is not added.
     */
    private View touchIdLockView;
    private View temperingLockView;

    /**
     * Points at the forget link of the most recently inflated PIN lock. It is null until the first
     * PIN lock is built, so enablePinLockForget and disablePinLockForget do nothing before then.
     */
    private TextView forgetButton;

    /**
     * Read when the fingerprint lock is built, to decide whether its switch-to-PIN link is shown
     * and clickable.
     */
    private boolean pinCodeEnabled = false;
    /**
     * Read only when the PIN lock is inflated, so changing it later does not affect a PIN lock
     * already on screen.
     */
    private boolean touchIdEnabled = false;

    //=====================  Presenter  ======================
    private GuardContract.Presenter presenter;

    /**
     * All three constructors run initPresenter, which needs the context to be an Activity because
     * getActivity casts it.
     */
    public GuardView(Context context) {
        super(context);
        initPresenter();
    }

    public GuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();

    }

    public GuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter();
    }

    /**
     * Hides the soft keyboard for the host window. On the first run it also creates the toast,
     * gets the presenter for this view from PresenterFactory, attaches it and calls init.
     */
    private void initPresenter() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (initialized) {
            return;
        }
        initialized = true;
        toast = new ToastPro(getContext());
        presenter = (GuardContract.Presenter) PresenterFactory.INSTANCE.getPresenter(this);
        presenter.attach(this);
        presenter.init();
    }

    /**
     * Re-attaches the presenter each time the view returns to a window, pairing with the detach in
     * onDetachedFromWindow.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Host lifecycle calls are forwarded straight to the presenter. The presenter is assigned in
     * the constructor, so these methods have no null check.
     */
    public void resume() {
        presenter.onResume();
    }

    public void pause() {
        presenter.onPause();
    }

    public void stop() {
        presenter.onStop();
    }

    public void destroy() {
        presenter.onDestroy();
    }

    /**
     * Entry point that GuardViewController uses to ask the presenter for protection.
     */
    public void protectScreen() {
        presenter.protect();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * True only when the host activity is SplashActivity.
     */
    @Override
    public boolean isLauncher() {
        if (getActivity() instanceof SplashActivity) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens PasswordDialog over the host activity and passes the password the dialog returns to
     * presenter.onPasswordVerify.
     */
    @Override
    public void onPasswordVerify() {
        PasswordDialog.show(getActivity(), password -> {
            presenter.onPasswordVerify(password);
        });
    }

    @Override
    public void enablePinCode(boolean enable) {
        this.pinCodeEnabled = enable;
    }

    @Override
    public void enableTouchId(boolean enable) {
        this.touchIdEnabled = enable;
    }

    @Override
    public void enablePinLockForget() {
        if (forgetButton == null) {
            return;
        }
        forgetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void disablePinLockForget() {
        if (forgetButton == null) {
            return;
        }
        forgetButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the count as the hint's tag so getChanceRemain can read it back, then shows the
     * formatted error. Does nothing when no PIN lock is built.
     */
    @Override
    public void showPinError(int chanceRemain) {
        TextView hint = getPinCodeHintTextView();
        if (hint == null) {
            return;
        }

        hint.setTag(chanceRemain);
        hint.setText(AppStrings.getInstance().getFormattedString(R.string.guard_unlock_error, chanceRemain));
    }

    /**
     * Works like showPinError but on the fingerprint lock's hint; both use the guard_unlock_error
     * text.
     */
    @Override
    public void showFingerprintError(int chanceRemain) {
        TextView hint = getFingerprintHintTextView();
        if (hint == null) {
            return;
        }

        hint.setTag(chanceRemain);
        hint.setText(AppStrings.getInstance().getFormattedString(R.string.guard_unlock_error, chanceRemain));
    }


    //==============================  UI Contract  ================================

    @Override
    public void showPinLock() {
        // Returning early while a PIN lock exists stops repeated calls from stacking copies over
        // the activity.
        if (pinLockView != null) {
            return;
        }

        // Removes the fingerprint and tempering locks first so only one lock is on screen. After
        // this pinLockView is null, so getPinLockView inflates a new layout.
        removeProtection();
        pinLockView = getPinLockView();

        // -1 means neither hint holds a count; in that case the default unlock tip set in
        // getPinLockView stays.
        int chanceRemain = getChanceRemain();
        if (chanceRemain >= 0) {
            showPinError(chanceRemain);
        }
        addLockView(pinLockView);
    }

    @Override
    public void showFingerprintLock() {
        if (touchIdLockView != null) {
            return;
        }

        // Builds the lock the same way as showPinLock. Tapping the PIN link calls showPinLock,
        // which removes this fingerprint lock.
        removeProtection();
        touchIdLockView = getTouchIdLockView();
        TextView toPinCode = (TextView) touchIdLockView.findViewById(R.id.tv_toPinCode);
        if (this.pinCodeEnabled) {
            toPinCode.setVisibility(VISIBLE);
            toPinCode.setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View v) {
                    showPinLock();
                }
            });
        } else {
            // INVISIBLE keeps the link's space in the layout, and clearing the listener means a
            // hidden link cannot call showPinLock.
            toPinCode.setVisibility(INVISIBLE);
            toPinCode.setOnClickListener(null);
        }

        int chanceRemain = getChanceRemain();
        if (chanceRemain >= 0) {
            showFingerprintError(chanceRemain);
        }
        addLockView(touchIdLockView);
    }

    @Override
    public void showTempering(long retryLeftTime) {
        // The tempering view is built and added only once and other locks are removed first; later
        // calls only update the countdown text.
        if (temperingLockView == null) {
            removeProtection();
            temperingLockView = getTemperingLockView();
            addLockView(temperingLockView);
        }

        // Cannot be null here, because temperingLockView was set above when it was missing.
        getTemperingTextView().setText(formatCountdown(retryLeftTime));
    }

    @Override
    public void onNotAvailable() {
        showToast(AppStrings.getInstance().getStringById(R.string.guard_touchId_not_available));
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Error and help callbacks both show the code in brackets before the text; code 3 with
        // text X shows "[3] X".
        showToast("[" + errMsgId + "] " + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showToast("[" + helpMsgId + "] " + helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Tints the fingerprint icons with the OK color, then waits 500 ms on the UI thread so the
        // success color is visible before presenter.onFingerMatch runs.
        showSuccessIconColors();

        ThreadUtils.runOnUiThreadDelay(() -> {
            presenter.onFingerMatch();
        }, 500);
    }

    @Override
    public void onAuthenticationFailed() {
        // The error tint goes back to the accent color after 1000 ms, and the lock stays up.
        showErrorIconColors();

        ThreadUtils.runOnUiThreadDelay(() -> {
            resetIconColors();
        }, 1000);
    }

    @Override
    public void removeProtection() {
        // Each remover skips a lock that is not present, so calling this with no lock shown does
        // nothing.
        removeTouchIdLock();
        removePinLock();
        removeTemperingLock();
    }

    @Override
    public void unlock() {
        // Unlocking only removes the overlays; forgetButton and the enable flags keep their
        // values.
        removeProtection();
    }

    /**
     * Removes the view from the parent addContentView gave it and clears the field, so the next
     * show call inflates a fresh layout. The PIN and tempering removers below work the same way.
     */
    private void removeTouchIdLock() {
        if (touchIdLockView == null) {
            return;
        }
        ((ViewGroup) touchIdLockView.getParent()).removeView(touchIdLockView);
        touchIdLockView = null;
    }


    private void removePinLock() {
        if (pinLockView == null) {
            return;
        }
        ((ViewGroup) pinLockView.getParent()).removeView(pinLockView);
        pinLockView = null;
    }

    private void removeTemperingLock() {
        if (temperingLockView == null) {
            return;
        }
        ((ViewGroup) temperingLockView.getParent()).removeView(temperingLockView);
        temperingLockView = null;
    }

    //============================= get View ============================

    private View getPinLockView() {
        // Returns the existing PIN lock if there is one. Otherwise it inflates the layout with
        // this view as the parent only to get layout params, without attaching it, because
        // addLockView places it in the activity content.
        if (pinLockView != null) {
            return pinLockView;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.guard_pincode_unlock_layout, this, false);

        TextView hint = (TextView) view.findViewById(R.id.hint);
        hint.setText(AppStrings.getInstance().getStringById(R.string.guard_pinCodeUnlock_unlock_tip));
        PasswordView passwordView = (PasswordView) view.findViewById(R.id.passwordView);

        // The sub layout with the forget and fingerprint links is inflated without a parent and
        // added inside PasswordView, and forgetButton is re-pointed at this copy.
        LinearLayout subView = (LinearLayout) inflater.inflate(R.layout.guard_pincode_unlock_sub_layout, null);
        forgetButton = (TextView) subView.findViewById(R.id.forget);
        TextView touchIdButton =(TextView) subView.findViewById(R.id.touchId);
        passwordView.addView(subView);
        // The fingerprint link's visibility is fixed here from touchIdEnabled; GONE also removes
        // its space.
        if(touchIdEnabled){
            touchIdButton.setVisibility(VISIBLE);
        }else{
            touchIdButton.setVisibility(GONE);
        }
        // Only onPasswordGet acts: the entered string goes to presenter.checkPinCode.
        passwordView.setListener(new IPasswordListener() {
            @Override
            public void onMatched(boolean result, String password) {
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onPasswordGet(String str) {
                presenter.checkPinCode(str);
            }
        });
        // Switching to fingerprint calls showFingerprintLock, which removes this PIN lock first.
        touchIdButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                showFingerprintLock();
            }
        });
        forgetButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.forgetPinCode();
            }
        });
        pinLockView = view;
        return pinLockView;
    }

    /**
     * Inflates the fingerprint layout and sets its hint with getStringWithAppName; click handling
     * is added in showFingerprintLock, not here.
     */
    private View getTouchIdLockView() {
        if (touchIdLockView != null) {
            return touchIdLockView;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.guard_touchid_unlock_layout, this, false);

        TextView hint = (TextView) view.findViewById(R.id.hint);
        hint.setText(AppStrings.getInstance().getStringWithAppName(R.string.guard_touchIdUnlock_unlock_tip));

        touchIdLockView = view;
        return touchIdLockView;
    }

    private View getTemperingLockView() {
        if (temperingLockView != null) {
            return temperingLockView;
        }

        // Only the fixed hint is set here; showTempering fills the countdown TextView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.guard_tempering_layout, this, false);

        TextView hint = (TextView) view.findViewById(R.id.hint);
        hint.setText(AppStrings.getInstance().getStringWithAppName(R.string.guard_unlock_screen_retry_fail));

        temperingLockView = view;
        return temperingLockView;
    }

    /**
     * These lookups return null when their lock is not built. Callers such as showPinError and
     * tintIcon treat null as nothing to update.
     */
    private TextView getPinCodeHintTextView() {
        if (pinLockView == null) {
            return null;
        }
        return (TextView) pinLockView.findViewById(R.id.hint);
    }

    private ImageView getPinCodeFingerImageView() {
        if (pinLockView == null) {
            return null;
        }
        return (ImageView) pinLockView.findViewById(R.id.finger);
    }

    private TextView getFingerprintHintTextView() {
        if (touchIdLockView == null) {
            return null;
        }
        return (TextView) touchIdLockView.findViewById(R.id.hint);
    }

    private ImageView getFingerprintImageView() {
        if (touchIdLockView == null) {
            return null;
        }
        return (ImageView) touchIdLockView.findViewById(R.id.iv_unlock);
    }

    private TextView getTemperingTextView() {
        if (temperingLockView == null) {
            return null;
        }
        return (TextView) temperingLockView.findViewById(R.id.countdown);
    }


    //=========================    Utils   ====================================

    public Activity getActivity() {
        // Throws ClassCastException if the view was created with a context that is not an
        // Activity.
        return (Activity) getContext();
    }

    private void addLockView(View view) {
        // Adds the lock to the activity's content area with fill params, on top of the existing
        // content, instead of making it a child of this GuardView.
        ViewGroup.LayoutParams params = new QuickParams.VG().fill();
        getActivity().addContentView(view, params);
    }

    private void resetIconColors() {
        // Each tint method colors the finger icon of both locks; tintIcon skips the icon of any
        // lock that is not built.
        tintIcon(getPinCodeFingerImageView(), ResUtils.getColor(getContext(), R.color.colorAccent));
        tintIcon(getFingerprintImageView(), ResUtils.getColor(getContext(), R.color.colorAccent));
    }

    private void showErrorIconColors() {
        tintIcon(getPinCodeFingerImageView(), ResUtils.getColor(getContext(), R.color.dialog_error_color));
        tintIcon(getFingerprintImageView(), ResUtils.getColor(getContext(), R.color.dialog_error_color));
    }

    private void showSuccessIconColors() {
        tintIcon(getPinCodeFingerImageView(), ResUtils.getColor(getContext(), R.color.dialog_ok_color));
        tintIcon(getFingerprintImageView(), ResUtils.getColor(getContext(), R.color.dialog_ok_color));
    }


    private void tintIcon(ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        // The tinted drawable returned by DrawableUtils.tintDrawable is set back on the view so
        // the new color shows.
        Drawable drawable = imageView.getDrawable();
        drawable = DrawableUtils.tintDrawable(drawable, color);
        imageView.setImageDrawable(drawable);
    }


    private int getChanceRemain() {
        // Reads the count that showPinError or showFingerprintError stored as a tag, checking the
        // PIN hint first. Returns -1 when neither hint has an Integer tag.
        TextView textView = getPinCodeHintTextView();
        if (textView != null) {
            Object tag = textView.getTag();
            if (tag instanceof Integer) {
                return (int) tag;
            }
        }

        textView = getFingerprintHintTextView();
        if (textView != null) {
            Object tag = textView.getTag();
            if (tag instanceof Integer) {
                return (int) tag;
            }
        }
        return -1;
    }

    private String formatCountdown(long ms) {
        // Adds one second before formatting; for example, 4500 ms left is passed on as 5500 ms.
        return StringUtils.millisecond2Hms(ms + 1000);
    }

    public void showToast(String msg) {
        toast.toast(msg, Toast.LENGTH_SHORT);
    }
}
