/*
 * Bottom-aligned password entry dialog that takes digits through a SafeKeyboardView bound to an
 * EditText and hands the finished entry to a PasswordListener. The Builder collects the title,
 * hint and callback and applies them when build creates the dialog, and the same setters can
 * change the title and hint before a later show. The hint stays hidden behind a forget link until
 * the user taps it. On confirm, the dialog clears its input and keyboard before calling back, so a
 * reused dialog opens empty.
 */
package com.calranix.unitpay.module.otc;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.R;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalletra.lib.keyboard.keyboard.IKeyboardListener;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardHelper;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.base.BaseDialog;

import zenratro.view.OnLazyClickListener;

public class PasswordDialog extends BaseDialog<ViewDataBinding, IPresenter> implements IKeyboardListener {

    private Button closeButton;
    private TextView titleView;
    private TextView forgetView;
    private TextView reminderView;
    private View reminderRow;


    private EditText inputView;
    private SafeKeyboardView keyboardView;

    /**
     * May be null; both the close button and onConfirm check it before calling it.
     */
    private PasswordListener callback;

    /**
     * Reminder text that the forget link reveals; whether it is empty also decides if the reminder
     * row is visible.
     */
    private String hint;
    private String title;

    public PasswordDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return com.lianxia.pay.qianlong.R.layout.security_password_dialog;
    }

    @Override
    protected boolean isBinding() {
        return false;
    }

    @Override
    protected void init() {
        // Anchors the dialog window at the bottom centre of the screen.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        titleView = findViewById(R.id.title);
        closeButton = findViewById(com.lianxia.pay.qianlong.R.id.close);
        forgetView = findViewById(com.lianxia.pay.qianlong.R.id.foget);
        reminderView = findViewById(com.lianxia.pay.qianlong.R.id.reminder);
        reminderRow = findViewById(com.lianxia.pay.qianlong.R.id.reminderRv);

        inputView = findViewById(com.lianxia.pay.qianlong.R.id.edit);
        keyboardView = findViewById(com.dalletra.lib.keyboard.R.id.keyboardView);

        // Starts with the reminder row hidden but still taking up space, and the reminder text
        // removed; setHint and the forget link change these later.
        reminderRow.setVisibility(View.INVISIBLE);
        reminderView.setVisibility(View.GONE);

        // Binds the secure keyboard to the input field with this dialog as listener, so a finished
        // entry arrives in onConfirm.
        SafeKeyboardHelper.create(inputView, keyboardView, this);

        super.init();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        closeButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // Dismisses first, then reports the cancel to the callback if one is set.
                dismiss();
                if (null == callback) {
                    return;
                }
                callback.onCancel();
            }
        });
        forgetView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // Swaps the forget link for the reminder text showing the current hint; nothing in
                // this class switches it back.
                forgetView.setVisibility(View.GONE);
                reminderView.setVisibility(View.VISIBLE);
                reminderView.setText(hint);
            }
        });
    }

    @Override
    public void onChange(String number) {

    }

    @Override
    public void onConfirm(String number) {
        // The entered digits and keyboard state are wiped before the callback runs, so a dialog
        // shown again starts empty even if the callback throws.
        dismiss();
        inputView.setText(null);
        keyboardView.reset();
        if (null == callback) {
            return;
        }
        callback.onConfirm(number);
    }

    public void setTitle(String title) {
        this.title = title;

        titleView.setText(title);
    }

    /**
     * An empty or null hint hides the reminder row but keeps its space; any other text shows the
     * row.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (TextUtils.isEmpty(hint)) {
            reminderRow.setVisibility(View.INVISIBLE);
        } else {
            reminderRow.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(PasswordListener callback) {
        this.callback = callback;
    }


    /**
     * build applies the collected values to a new dialog, which is never cancelable and has no
     * cancel listener, because nothing in the Builder changes those two fields.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable = false;
        private DialogInterface.OnCancelListener cancelListener = null;

        private PasswordListener callback;

        private String hint;
        private String title;


        public PasswordDialog build(Context context) {
            this.context = context;
            PasswordDialog dialog = new PasswordDialog(this.context);
            dialog.setTitle(title);
            dialog.setHint(hint);
            dialog.setCallback(callback);

            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        public Builder setCallback(PasswordListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }
    }

    /**
     * onConfirm receives the digits from the keyboard; within this class, onCancel is fired only
     * by the close button.
     */
    public interface PasswordListener {
        void onConfirm(String password);

        void onCancel();
    }
}
