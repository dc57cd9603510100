/*
 * Form for setting or changing the transaction password, with fields for the current password, the
 * new one, a repeat and a reminder, all typed on one shared secure keyboard. On init the presenter
 * chooses the mode by calling showSetView or showModifyView. On submit it reads the fields through
 * the getters and reports each validation failure or result through the on* callbacks, most of
 * which show a short message. Success sets RESULT_OK and finishes.
 */
package com.calranix.unitpay.module.security;

import android.text.InputType;
import android.view.View;

import com.dalletra.lib.keyboard.R;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardHelper;
import com.dalletra.lib.keyboard.keyboard.SafeKeyboardView;
import com.calranix.pay.contract.security.SetPasswordContract;
import com.calranix.unitpay.binding.PassSettingBinding;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.work.AppStrings;

import zenratro.view.OnLazyClickListener;

public class SetPasswordActivity extends BaseActivity<PassSettingBinding, SetPasswordContract.Presenter>
        implements SetPasswordContract.View {

    @Override
    protected int getLayoutId() {
        // The imported R is the keyboard library's, so every app resource here is named through
        // the app's full R path.
        return com.lianxia.pay.qianlong.R.layout.security_set_password;
    }

    @Override
    protected String getPageTitle() {
        // Left empty; showSetView or showModifyView sets the real title once the presenter picks a
        // mode.
        return "";
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {

    }


    @Override
    protected void initViews() {

        // One helper instance is shared by all four fields, so they all drive the single keyboard
        // view.
        SafeKeyboardHelper helper = new SafeKeyboardHelper(this);
        SafeKeyboardView kbView = findViewById(R.id.keyboardView);

        SafeKeyboardHelper.create(helper, mBind.currPassInput.getEditText(), kbView, null, false);
        SafeKeyboardHelper.create(helper, mBind.passInput.getEditText(), kbView, null, false);
        SafeKeyboardHelper.create(helper, mBind.repeatPassInput.getEditText(), kbView, null, false);
        // The reminder field is registered with true, while the three password fields pass false.
        SafeKeyboardHelper.create(helper, mBind.reminderInput.getEditText(), kbView, null, true);


        // Only the three password fields are switched to a masked password input type; the
        // reminder's type is not changed.
        mBind.currPassInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mBind.passInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mBind.repeatPassInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }


    @Override
    protected void initListeners() {
        mBind.submitButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.confirm();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void showSetView() {
        setTitle(AppStrings.getInstance().getFormattedString(com.lianxia.pay.qianlong.R.string.set_password_set_title, ""));
        // In set mode there is no current password, so that field is removed from the layout.
        mBind.currPassInput.setVisibility(View.GONE);
        mBind.passInput.setTitle(AppStrings.getInstance().getFormattedString(com.lianxia.pay.qianlong.R.string.set_password_set, ""));
        mBind.repeatPassInput.setTitle(AppStrings.getInstance().getFormattedString(com.lianxia.pay.qianlong.R.string.set_password_repeat, ""));
    }

    @Override
    public void showModifyView() {

        setTitle(AppStrings.getInstance().getFormattedString(com.lianxia.pay.qianlong.R.string.set_password_change_title, ""));
        mBind.currPassInput.setVisibility(View.VISIBLE);
        mBind.currPassInput.setTitle(AppStrings.getInstance().getFormattedString(com.lianxia.pay.qianlong.R.string.modify_password_current, ""));
        mBind.passInput.setTitle(AppStrings.getInstance().getFormattedString(com.lianxia.pay.qianlong.R.string.modify_password_new, ""));
        mBind.repeatPassInput.setTitle(getString(com.lianxia.pay.qianlong.R.string.set_password_repeat));
        mBind.submitButton.setText(getString(com.lianxia.pay.qianlong.R.string.modify_confirm));
    }

    @Override
    public String getPassword() {
        // Returns the raw text, which may be empty; length, match and content checks are left to
        // the presenter.
        return mBind.passInput.getEditText().getText().toString();
    }

    @Override
    public String getRepeatPassword() {
        return mBind.repeatPassInput.getEditText().getText().toString();
    }

    @Override
    public String getCurrentPassword() {
        return mBind.currPassInput.getEditText().getText().toString();
    }

    @Override
    public String getReminder() {
        return mBind.reminderInput.getEditText().getText().toString();
    }

    @Override
    public boolean isAgree() {
        // Always reports agreement; no terms control is read on this screen.
        return true;
    }

    @Override
    public void onDisagree() {
        showMsg(com.lianxia.pay.qianlong.R.string.disagree_terms_toast);
    }

    @Override
    public void onShortPassword() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_too_short);
    }

    @Override
    public void onInvalidPassword() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_invalid);
    }

    @Override
    public void onLongPassword() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_too_long);
    }

    @Override
    public void onPasswordMismatch() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_mismatch);
    }

    @Override
    public void onPasswordStrengthChange() {

    }


    @Override
    public void onObviousReminder() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_reminder_same);
    }

    @Override
    public void onInValidReminder() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_reminder_invalid);
    }

    @Override
    public void onSetSuccess() {
        // A first-time set finishes without a message, while a change also shows a confirmation
        // message.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSetFailed() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_fail);
    }

    @Override
    public void onModifySuccess() {
        setResult(RESULT_OK);
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_changed);
        finish();
    }

    @Override
    public void onModifyFailed() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_change_error);
    }

    @Override
    public void onModifyFailedBySameOldPass() {
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_change_error_by_same_to_old);
    }

    @Override
    public void onModifyFailedByOldPassError() {
        // An old-password error reuses the generic set-failure message.
        showMsg(com.lianxia.pay.qianlong.R.string.set_password_fail);
    }

}
