/*
 * Shows a bottom dialog that asks for a fingerprint and can fall back to the payment password,
 * acting as the view for a FingerprintContract presenter. Callers use showVerify or showRetry,
 * which go through showDialog; showDialog keeps at most one live dialog in a weak static reference
 * that is cleared on dismiss. The mode argument decides whether a "use password" option appears.
 * The handled flag makes sure the caller gets a single outcome: a verified password through
 * passwordCallback, or a cancel through cancelCallback. The callbacks are dropped once the dialog
 * is dismissed. The presenter is resumed and paused along with the fragment.
 */
package com.calranix.unitpay.module.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.security.FingerprintContract;
import com.calranix.unitpay.base.BaseDialogFragment;
import com.calranix.unitpay.binding.FingerprintPassBinding;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.work.AppStrings;

import java.lang.ref.WeakReference;

import zenratro.thread.ThreadUtils;
import zenratro.uiutils.DrawableUtils;
import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

public class FingerprintDialog extends BaseDialogFragment<FingerprintPassBinding, FingerprintContract.Presenter> implements FingerprintContract.View {

    // Only one fingerprint dialog is shown at a time
    private static WeakReference<FingerprintDialog> instance;

    /**
     * MODE_VERIFY or MODE_RETRY, read from the fragment arguments in initIntent.
     */
    private int mode;

    private DialogInterface.OnDismissListener dismissListener;
    private PasswordDialog.PasswordListener passwordCallback;
    private PasswordDialog.CancelListener cancelCallback;

    /**
     * Set once an outcome is decided: password delivered, cancel reported, or a switch to the
     * password dialog. After that, the same paths become no-ops.
     */
    private boolean handled;

    /**
     * The mode travels in the arguments Bundle, so it is still there if the framework recreates
     * the fragment.
     */
    private static final FingerprintDialog newInstance(int mode) {
        FingerprintDialog fragment = new FingerprintDialog();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.security_fingerprint_dialog;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        cancelVerify();
        clearCallbacks();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelVerify();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void initIntent() {
        mode = getArguments().getInt("mode");

    }

    @Override
    protected void initViews(View root) {
        applyAccentTint();
        // Verify mode hides the password option but keeps its space (INVISIBLE); retry mode shows
        // it. Other mode values leave the layout as inflated.
        switch (mode) {
            case MODE_VERIFY:
                mBind.passText.setVisibility(View.INVISIBLE);
                mBind.helpText.setText(AppStrings.getInstance().getStringById(R.string.fingerprint_verify_hint));
                break;
            case MODE_RETRY:
                mBind.passText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initListeners() {
        mBind.closeButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // cancelVerify returns false only when this click is the one reporting the cancel,
                // and only then does the dialog dismiss. If an outcome was already decided, the
                // click does nothing.
                if (!cancelVerify()) {
                    dismiss();
                }
            }
        });

        // The password option is wired only in retry mode.
        if (MODE_RETRY == mode) {
            mBind.passText.setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View v) {
                    if (handled) {
                        return;
                    }
                    // handled is set before dismiss, so onDismiss does not report a cancel. The
                    // caller's two callbacks move to the new PasswordDialog.
                    handled = true;

                    PasswordDialog.show(getActivity(), passwordCallback, cancelCallback);
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void initData() {
        presenter.init(mode);
    }

    @Override
    public void onNotAvailable() {
        // Handled the same way as the close button.
        if (!cancelVerify()) {
            dismiss();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Shows the id and text together; for example, id 5 with text "x" shows "[5] x".
        showMsg("[" + errMsgId + "] " + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showMsg("[" + helpMsgId + "] " + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        applyErrorTint();

        // The icon turns the error colour and returns to the accent colour after 1000 ms.
        ThreadUtils.runOnUiThreadDelay(() -> applyAccentTint(), 1000);
    }

    @Override
    public void onAuthenticationSuccess() {
        applyOkTint();
    }

    @Override
    public void onVerifyPassword() {
        // A typed password goes to the presenter for checking. Cancelling the password dialog
        // dismisses this one, and onDismiss reports a cancel unless an outcome was already
        // decided.
        PasswordDialog.show(getContext(),
                password -> presenter.verifyPassword(password), this::dismiss);
    }

    @Override
    public void onVerifyPasswordForChange() {
        // The content is hidden rather than dismissed, so the fragment stays alive to receive the
        // presenter's verdict. A failure to hide is only logged.
        if (mRootView != null) {
            try {
                mRootView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        // Only the left (OK) button does anything: it opens the password dialog in the alert's
        // context and closes the alert. Cancelling that password dialog dismisses this fragment.
        AlertDialogFactory.INSTANCE.getWarningDialog(context, R.string.info, R.string.finger_changed_on_paying,
                R.string.dialog_ok, 0, new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        PasswordDialog.show(dialog.getContext(), password -> presenter.verifyPassword(password), FingerprintDialog.this::dismiss);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {

                    }
                }).show();

    }

    @Override
    public void onGetPassword(String password) {
        // The first result wins. The dialog is closed before onVerified is called, and because
        // handled is already set, onDismiss reports no cancel.
        if (handled) {
            return;
        }
        handled = true;
        dismissInstance();
        if (passwordCallback != null) {
            passwordCallback.onVerified(password);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setPasswordCallback(PasswordDialog.PasswordListener callback) {
        this.passwordCallback = callback;
    }

    public void setCancelCallback(PasswordDialog.CancelListener callback) {
        this.cancelCallback = callback;
    }

    /**
     * Returns true when an outcome was already decided and does nothing else. Returns false after
     * marking this call as the outcome and reporting the cancel; callers dismiss only on false.
     */
    public boolean cancelVerify() {
        if (handled) {
            return true;
        }
        handled = true;
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
        return false;
    }

    /**
     * Drops the caller's listeners so no callback can fire after dismissal.
     */
    private void clearCallbacks() {
        passwordCallback = null;
        cancelCallback = null;
    }

    private void applyAccentTint() {
        int accentColor = ResUtils.getColor(getContext(), R.color.colorAccent);
        tintIcon(accentColor);
    }

    private void applyErrorTint() {
        int errorColor = ResUtils.getColor(getContext(), R.color.dialog_error_color);
        tintIcon(errorColor);
    }

    private void applyOkTint() {
        int okColor = ResUtils.getColor(getContext(), R.color.dialog_ok_color);
        tintIcon(okColor);
    }

    /**
     * Tints whatever drawable is currently set and puts the result back, so each call works on the
     * previous call's result.
     */
    private void tintIcon(int color) {
        Drawable d = DrawableUtils.tintDrawable(mBind.fingerImage.getDrawable(), color);
        mBind.fingerImage.setImageDrawable(d);
    }

    public static void showVerify(FragmentManager manager, PasswordDialog.PasswordListener callback, PasswordDialog.CancelListener cancelCallback) {
        showDialog(manager, MODE_VERIFY, callback, cancelCallback);
    }

    public static void showRetry(FragmentManager manager, PasswordDialog.PasswordListener callback, PasswordDialog.CancelListener cancelCallback) {
        showDialog(manager, MODE_RETRY, callback, cancelCallback);
    }

    private static void showDialog(FragmentManager manager, int mode,
                                   PasswordDialog.PasswordListener callback, PasswordDialog.CancelListener cancelCallback) {
        // If a dialog is still reachable, the request is dropped and its callbacks are never
        // called.
        if (null != instance && null != instance.get()) {
            return;
        }
        FingerprintDialog dialog = FingerprintDialog.newInstance(mode);
        dialog.setPasswordCallback(callback);
        dialog.setCancelCallback(cancelCallback);
        instance = new WeakReference<FingerprintDialog>(dialog);

        // Clears the slot when this dialog is dismissed, so the next showDialog call can proceed.
        dialog.setDismissListener(d -> instance = null);

        dialog.show(manager, FingerprintDialog.class.getName());
    }

    /**
     * Does nothing when no dialog is live; otherwise it dismisses the dialog and clears the slot.
     */
    public static void dismissInstance() {
        if (instance == null) {
            return;
        }
        FingerprintDialog dialog = instance.get();
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        instance = null;
    }

    /**
     * Mode values stored in the arguments and matched in initViews and initListeners.
     */
    private static final int MODE_VERIFY = 1;
    private static final int MODE_RETRY = 2;
}
