/*
 * Lets the user enter a PIN code on a PasswordView, either to set a new one or to change the
 * existing one. Each completed entry goes to the presenter. The presenter drives the prompt text
 * for the first entry, the repeat and a change, shows or hides a reset link placed inside the
 * PasswordView, and reports each outcome. On success the keyboard is hidden, a non-cancelable
 * confirmation dialog appears, and RESULT_OK is set with an "isNew" extra: true after setting,
 * false after a change. Pressing OK in that dialog finishes the screen.
 */
package com.calranix.unitpay.module.security;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalletra.lib.keyboard.password.IPasswordListener;
import com.dalletra.lib.keyboard.password.PasswordView;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.security.PinCodeSetContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.dialog.OkDialog;

import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

public class PinCodeSetActivity extends BaseActivity<ViewDataBinding, PinCodeSetContract.Presenter>
        implements PinCodeSetContract.View {

    private TextView tipView;
    private PasswordView passwordView;
    private View resetView;

    /**
     * Created in initViews and given its listener in initListeners, so initViews has to run first.
     */
    private OkDialog okDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.pincode_set_activity;
    }

    @Override
    protected String getPageTitle() {
        return ResUtils.getString(this, R.string.title_pinCode_set);
    }

    @Override
    protected void initIntent() {

    }


    @Override
    protected void initViews() {

        tipView = findViewById(R.id.tv_inputTip);
        passwordView = findViewById(R.id.passwordView);

        passwordView.setBlankStrokeWidth(dimen(3));
        passwordView.setDotSize(dimen(42));

        // Inflated without a parent and then added to the PasswordView, so the reset link sits
        // inside the password widget.
        resetView = LayoutInflater.from(this).inflate(R.layout.pincode_set_sub_layout, null);
        mUiScale.scaleView(resetView);

        passwordView.addView(resetView);

        // The sub layout's label carries the support library's text id, which is why that R class
        // is used here.
        TextView textView = resetView.findViewById(android.support.v4.R.id.text);
        textView.setText(R.string.pinCodeSet_reset);
        textView.setTextColor(ResUtils.getColor(this, R.color.textColorGray));

        // Starts INVISIBLE; only the presenter makes it visible through showResetVisibility.
        showResetVisibility(false);

        // Non-cancelable, so back or an outside tap cannot close it; only OK does, and OK also
        // finishes the activity.
        okDialog = new OkDialog.Builder().setCancelable(false).setMessage(getString(R.string.pinCodeSet_okDialog_text)).build(this);
    }


    @Override
    protected void initListeners() {

        passwordView.setListener(new IPasswordListener() {
            @Override
            public void onPasswordGet(String password) {
                // Only a completed entry is acted on; the match and confirm callbacks are left
                // empty.
                presenter.pinCode(password);
            }

            @Override
            public void onMatched(boolean matched, String password) {

            }

            @Override
            public void onConfirm() {

            }
        });

        okDialog.setOnOkListener(new OkDialog.OkListener() {
            @Override
            public void onOk() {
                okDialog.dismiss();
                PinCodeSetActivity.this.finish();
            }
        });
        resetView.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.reset();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing confirmation dialog from outliving its destroyed
        // activity window.
        if (okDialog != null && okDialog.isShowing()) {
            okDialog.dismiss();
        }
    }

    @Override
    public void showSetPinCodeHint() {
        tipView.setText(getString(R.string.pinCodeSet_input_tip));
        // Each input step resets the PasswordView so the next entry starts empty.
        passwordView.reset();
    }

    @Override
    public void showRepeatPinCodeHint() {
        tipView.setText(getString(R.string.pinCodeSet_reInput_tip));
        passwordView.reset();
    }

    @Override
    public void showChangePinCodeHint() {
        // Unlike the set and repeat hints, this one also changes the title and does not reset the
        // view.
        setTitle(getString(R.string.title_pinCode_change));
        tipView.setText(getString(R.string.pinCodeSet_change_tip));
    }

    @Override
    public void showResetVisibility(boolean visible) {
        resetView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSetFailedByPinCodeNUll() {

    }

    @Override
    public void onRepeatFailed() {
        showMsg(R.string.pinCodeSet_set_error_twice);
    }

    @Override
    public void onSetSuccess() {
        // The result is set while the dialog is showing, and the caller gets it when OK finishes
        // the activity.
        passwordView.hideKeyboard();
        okDialog.show();
        Intent intent = new Intent();
        intent.putExtra("isNew", true);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onSetFailed() {

    }

    @Override
    public void onModifySuccess() {
        passwordView.hideKeyboard();
        okDialog.show();
        Intent intent = new Intent();
        intent.putExtra("isNew", false);
        setResult(Activity.RESULT_OK, intent);

    }

    @Override
    public void onModifyFailed() {

    }

    @Override
    public void onModifyFailedByOldError() {
        showMsg(R.string.pinCodeSet_oldPass_error);
    }

    @Override
    public void onModifyFiledByNewEqualOld() {
        showMsg(R.string.pinCodeSet_oldPassEqualNew_error);
    }
}
