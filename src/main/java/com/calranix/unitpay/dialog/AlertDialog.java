/*
 * Shows a dialog from the dialog_alert layout with content text, up to two buttons and a title
 * color, assembled by the nested Builder. Builder.build creates the dialog and immediately pushes
 * each stored value through the dialog's setters, which look up views in the layout and reveal
 * those that get non-empty text. Button clicks go to a ButtonListener along with the dialog
 * itself, and the dialog does not close on its own after a click, so the listener decides whether
 * to dismiss. build also fixes the window to 70 percent of the display width.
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

public class AlertDialog extends ScaleDialog<ViewDataBinding> {

    private ButtonListener listener;
    private boolean shown = false;

    public AlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    public void show() {
        super.show();
        shown = true;
    }

    /**
     * Routing hide through dismiss means a hidden dialog is fully dismissed rather than only made
     * invisible, and the flag is cleared either way.
     */
    @Override
    public void hide() {
        shown = false;
        this.dismiss();
    }

    @Override
    public void dismiss() {
        shown = false;
        super.dismiss();
    }

    public void setIconRes(int iconRes) {
    }


    public void setTitle(String title) {
    }

    public void setTitleColor(int color) {
        // 0 means no color was chosen, which is the Builder's default for titleColor; any other
        // value is treated as a color resource id and resolved here.
        if(color==0) {
            return;
        }
        TextView tv = (TextView) this.findViewById(R.id.alert_title);
        tv.setTextColor(getContext().getResources().getColor(color));
        tv.invalidate();
    }

    public void setContent(String content) {
        // Null or empty content leaves the view as the layout defines it, so only text that is
        // actually given makes the view visible.
        if (!TextUtils.isEmpty(content)) {
            TextView contentTv = (TextView) this.findViewById(R.id.alert_content);
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);
            contentTv.invalidate();
        }
    }

    /**
     * Same rule as the content: only non-empty text labels the left button and makes it visible.
     */
    public void setLeftButton(String leftTxt) {
        if (!TextUtils.isEmpty(leftTxt)) {
            Button leftBtn = (Button) this.findViewById(R.id.btn_left);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(leftTxt);
            leftBtn.invalidate();
        }
    }

    public void setRightButton(String rightTxt) {
        if (!TextUtils.isEmpty(rightTxt)) {
            Button rightBtn = (Button) this.findViewById(R.id.btn_right);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightTxt);
            rightBtn.invalidate();
        }
    }

    /**
     * The click handlers read the listener field at click time, so calling this again swaps the
     * listener for both buttons, and a null listener makes clicks do nothing; neither handler
     * dismisses the dialog.
     */
    public void setButtonListener(ButtonListener buttonListener) {
        this.listener = buttonListener;

        Button leftBtn = (Button) this.findViewById(R.id.btn_left);
        Button rightBtn = (Button) this.findViewById(R.id.btn_right);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onLeftClick(AlertDialog.this);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onRightClick(AlertDialog.this);
            }
        });
    }

    /**
     * Both callbacks receive the dialog, so one shared listener can dismiss whichever dialog was
     * clicked.
     */
    public interface ButtonListener {
        void onLeftClick(AlertDialog dialog);

        void onRightClick(AlertDialog dialog);
    }

    /**
     * Collects dialog settings and applies them only in build, after the dialog is constructed;
     * until then no view is touched.
     */
    public static class Builder {
        private boolean cancelable = false;
        private DialogInterface.OnCancelListener cancelListener = null;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private String title = null;
        private String content = null;
        private String leftText;
        private String rightText;
        private int iconRes;
        private int titleColor;
        private ButtonListener listener;
        private Context context;

        /**
         * Each call creates a new dialog from the current settings, so one Builder can produce
         * several dialogs; cancelling by outside touch is always off, and cancelable defaults to
         * false.
         */
        public AlertDialog build(Context context) {
            this.context = context;
            AlertDialog dialog = new AlertDialog(this.context);

            dialog.setIconRes(this.iconRes);
            dialog.setTitle(this.title);
            dialog.setContent(this.content);
            dialog.setLeftButton(this.leftText);
            dialog.setRightButton(this.rightText);
            dialog.setButtonListener(this.listener);
            dialog.setTitleColor(this.titleColor);

            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager manager = window.getWindowManager();
            window.setGravity(gravity); //设置对话框位置
            window.setLayout(width, height); //设置窗口大小
            // The width given to setLayout is replaced here by 70 percent of the display width,
            // truncated: a 1080 px wide display gives 756 px, while the height stays WRAP_CONTENT.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.7);
            window.setAttributes(params);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftButton(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setRightButton(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setButtonListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
