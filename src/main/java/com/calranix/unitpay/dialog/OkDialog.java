/*
 * Shows a one-button message dialog from the dialog_ok layout, built by the nested Builder. build
 * creates the dialog, fills the message through setMessage, sets cancel behaviour and sizes the
 * window to 70 percent of the display width. The button forwards clicks to an OkListener
 * registered with setOnOkListener. The dialog stays open unless that listener dismisses it.
 */
package com.calranix.unitpay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

import zenratro.app.ScaleDialog;

public class OkDialog extends ScaleDialog<ViewDataBinding> {

    private OkListener listener;

    public OkDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ok;
    }


    /**
     * hide dismisses the dialog rather than only making it invisible.
     */
    @Override
    public void hide() {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setMessage(String message) {
        // Null or empty messages leave the text view as the layout defines it.
        if (!TextUtils.isEmpty(message)) {
            TextView msgTv = (TextView) this.findViewById(R.id.okDialog_text);
            msgTv.setVisibility(View.VISIBLE);
            msgTv.setText(message);
            msgTv.invalidate();
        }
    }

    /**
     * The click handler reads the field when clicked, so a later call replaces the listener, and a
     * null one makes the button do nothing. The Builder never calls this, so callers register the
     * listener after build.
     */
    public void setOnOkListener(OkListener listener) {
        this.listener = listener;

        Button okBtn = (Button) this.findViewById(R.id.okDialog_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OkDialog.this.listener == null) {
                    return;
                }
                OkDialog.this.listener.onOk();
            }
        });
    }

    public interface OkListener {
        void onOk();
    }

    public static class Builder {
        private boolean cancelable = false;
        private DialogInterface.OnCancelListener cancelListener = null;
        private int themeRes = R.style.DialogTheme;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private String message = null;
        private Context context;

        /**
         * The title is set to an empty string and touching outside never cancels; cancelable
         * defaults to false. As in AlertDialog, the window width becomes 70 percent of the display
         * width, for example 756 px on a 1080 px display.
         */
        public OkDialog build(Context context) {
            this.context = context;
            OkDialog dialog = new OkDialog(this.context);

            dialog.setTitle("");
            dialog.setMessage(this.message);

            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager manager = window.getWindowManager();
            window.setGravity(gravity); //设置对话框位置
            window.setLayout(width, height); //设置窗口大小
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.7);
            window.setAttributes(params);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

    }
}
