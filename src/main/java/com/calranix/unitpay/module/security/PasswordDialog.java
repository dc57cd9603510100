/*
 * Shows a bottom-anchored password prompt typed on a secure on-screen keyboard and passes each
 * confirmed entry to the presenter for checking. The presenter's answer arrives through
 * onPasswordRight, onPasswordWrong and the reminder methods. A right password dismisses the prompt
 * and hands the password to the PasswordListener, while closing without success notifies the
 * CancelListener. The handled flag lets only the first of these two outcomes run. The static show
 * tracks its dialog in a weak reference and refuses a second one while that dialog is still
 * referenced; the dismiss listener clears the reference, runs the cancel path if nothing was
 * handled, and drops both listeners.
 */
package com.calranix.unitpay.module.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalletra.lib.keyboard.keyboard.IKeyboardListener;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardHelper;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.security.PasswordDialogContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.base.BaseDialog;

import java.lang.ref.WeakReference;

import zenratro.view.OnLazyClickListener;

public class PasswordDialog extends BaseDialog<ViewDataBinding, PasswordDialogContract.Presenter>
        implements IKeyboardListener, PasswordDialogContract.View {


    private TextView reminderText;
    private TextView forgetButton;
    private Button closeButton;
    private View reminderLayout;

    private PasswordListener passwordListener;
    private CancelListener cancelListener;
    /**
     * Set by whichever of onPasswordRight or cancelIfNotHandled runs first; after that both return
     * early, so one dialog never reports both verified and cancelled.
     */
    private boolean handled;
    /**
     * Static, so dismissCurrent can reach the open dialog from anywhere; the weak reference does
     * not by itself keep a dismissed dialog alive.
     */
    private static WeakReference<PasswordDialog> currentDialog;

    public PasswordDialog(@NonNull Context context) {
        super(context);
        // The window belongs to the base dialog, so gravity can only be set after super returns.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        EditText editText = findViewById(R.id.edit);
        SafeKeyboardView kbView = findViewById(com.dalletra.lib.keyboard.R.id.keyboardView);
        // Passing this as the IKeyboardListener routes the keyboard's confirm key to onConfirm and
        // its text changes to the empty onChange.
        SafeKeyboardHelper.create(editText, kbView, this);
    }

    @Override
    public void onChange(String text) {

    }

    @Override
    public void onConfirm(String password) {
        // Verification is left to the presenter; this dialog reacts only when onPasswordRight or
        // onPasswordWrong is called back.
        presenter.verify(password);
    }

    @Override
    public void protect() {
        // Forwarded only when the owner activity is a BaseActivity; with any other owner, or none,
        // nothing happens.
        Activity activity = getOwnerActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).protect();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.security_password_dialog;
    }


    @Override
    protected boolean isBinding() {
        return false;
    }

    @Override
    protected void initEvent() {
        closeButton = findViewById(R.id.close);
        forgetButton = findViewById(R.id.foget);
        reminderText = findViewById(R.id.reminder);
        reminderLayout = findViewById(R.id.reminderRv);

        closeButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // On the first close, the cancel listener fires and the dialog is dismissed; the
                // dismiss listener then calls cancelIfNotHandled again, which returns early
                // because handled is already true, so cancel fires once.
                if (cancelIfNotHandled()) return;
                dismiss();
            }
        });

        forgetButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.remind();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void hideReminderLayout() {
        // INVISIBLE rather than GONE keeps the reminder area's space, so the layout does not jump
        // when it is shown again.
        reminderLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showReminderLayout() {
        reminderLayout.setVisibility(View.VISIBLE);
        forgetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPasswordRight(String password) {
        // Guards against a second success callback after the dialog has already been resolved.
        if (handled) {
            return;
        }
        handled = true;
        // Dismisses the dialog tracked by show; because handled is already true, the dismiss
        // listener's cancelIfNotHandled does not report a cancel.
        dismissCurrent();
        if (passwordListener != null) {
            passwordListener.onVerified(password);
        }
    }

    @Override
    public void onPasswordWrong(String password) {
        showMsg(R.string.pass_fail);
    }

    @Override
    public void showReminder(String reminder) {
        // A null or empty reminder leaves every view unchanged.
        if (TextUtils.isEmpty(reminder)) {
            return;
        }
        String passwordReminder = getContext().getString(R.string.pass_hint_display, reminder);
        reminderText.setText(passwordReminder);
        reminderText.setVisibility(View.VISIBLE);
        reminderLayout.setVisibility(View.VISIBLE);
        // Once a reminder text is visible, the forget button is hidden, unlike showReminderLayout,
        // which shows it.
        forgetButton.setVisibility(View.GONE);
    }

    /**
     * Returns true when an outcome was already handled, telling callers to stop; otherwise it
     * marks the dialog handled, notifies any cancel listener and returns false.
     */
    public boolean cancelIfNotHandled() {
        if (handled) {
            return true;
        }
        handled = true;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        return false;
    }

    private void clearListeners() {
        this.passwordListener = null;
        this.cancelListener = null;
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public static void show(Context context, PasswordListener passwordListener) {
        show(context, passwordListener, null);
    }

    /**
     * Only dialogs opened here are tracked in currentDialog; a PasswordDialog built directly is
     * not.
     */
    public static void show(Context context, PasswordListener passwordListener,
                            CancelListener cancelListener) {
        // If a tracked dialog is still open, this call is ignored and its listeners are never
        // attached, so a second caller gets neither callback.
        if (currentDialog != null && currentDialog.get() != null) {
            return;
        }
        PasswordDialog dialog = new PasswordDialog(context);
        dialog.setPasswordListener(passwordListener);
        dialog.setCancelListener(cancelListener);
        currentDialog = new WeakReference<>(dialog);
        // Order matters: clearing the reference first lets a new dialog be shown, the cancel check
        // runs while the listeners still exist, and only then are they dropped.
        dialog.setOnDismissListener((DialogInterface dialogInterface) -> {
            currentDialog = null;
            dialog.cancelIfNotHandled();
            dialog.clearListeners();
        });
        dialog.show();
    }

    /**
     * Does nothing when no dialog is tracked or the tracked one has been collected; otherwise it
     * dismisses it and forgets it.
     */
    public static void dismissCurrent() {
        if (currentDialog == null) {
            return;
        }
        Dialog dialog = currentDialog.get();
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        currentDialog = null;
    }


    public interface PasswordListener {
        void onVerified(String password);
    }

    public interface CancelListener {
        void onCancel();
    }
}
