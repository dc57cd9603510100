/*
 * Settings screen in which each row forwards a tap to the presenter, which calls back into the
 * methods here to open the language, policy, about or web pages. initData starts the presenter,
 * which fills the push switch and the version row, and flipping the switch reports the new state
 * back. An update check ends with the version row showing a new version, a network error dialog or
 * an up-to-date dialog.
 */
package com.calranix.unitpay.module.settings;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.WebViewParams;
import com.calranix.pay.contract.settings.SettingsContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.SettingsBinding2;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;

import zenratro.view.OnLazyClickListener;

public class SettingActivity extends BaseActivity<SettingsBinding2, SettingsContract.Presenter> implements SettingsContract.View {
    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_settings);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {
        // The language row is hidden at start, so its tap listener, which is still registered
        // below, cannot be reached until something makes the row visible again.
        mBind.languagesItem.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        mBind.languagesItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View view) {
                presenter.navLanguages();
            }
        });

        mBind.policyItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View view) {
                presenter.navPolicy();
            }
        });

        mBind.aboutItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View view) {
                presenter.navAbout();
            }
        });

        mBind.versionItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View view) {
                presenter.navUpdate();
            }
        });

        // Each toggle goes straight to the presenter, while showPushSwitch is the path that sets
        // the switch from presenter state.
        mBind.pushSwitch.setListener(new SmartSettingSwitch.ISwitchListener() {
            @Override
            public void onChecked(boolean checked) {
                presenter.setPushSwitch(checked);
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void showPushSwitch(boolean checked) {
        mBind.pushSwitch.setChecked(checked);
    }

    @Override
    public void showVersion(String str) {
        String title = getString(R.string.setting_version_title);
        // The version label is the localized title, one space, then the string from the presenter.
        mBind.versionItem.setTitle(title + ' ' + str);
    }

    @Override
    public void showNewVersion(String version) {
        // TextUtils.isEmpty treats both null and an empty string as no new version and clears the
        // value text.
        if (TextUtils.isEmpty(version)) {
            mBind.versionItem.setValue("");
        } else {
            int color = getResources().getColor(R.color.setting_version_value_color);
            // The resource color is an int and is concatenated as its decimal form into the font
            // tag. The tagged version is then formatted into setting_version_format and rendered
            // as styled text through Html.fromHtml.
            String newV = "<font color='" + color + "'>" + version + "</font>";
            String result = getResources().getString(R.string.setting_version_format, newV);
            mBind.versionItem.setValue(Html.fromHtml(result));
        }
    }

    @Override
    public void showPolicyPage(String url) {
        // The web page opens with an empty title and the policy URL supplied by the presenter.
        AppNavigator.openWebView(this, new WebViewParams("", url));
    }

    @Override
    public void showAboutPage() {
        AppNavigator.openAbout(this);
    }

    @Override
    public void showLanguages() {
        AppNavigator.openLanguage(this);
    }

    @Override
    public void exitApp() {
    }

    /**
     * 当网络发生错误
     */
    @Override
    public void onNetworkError() {
        // Only the left button acts, dismissing the dialog; the right button does nothing.
        AlertDialogFactory.INSTANCE.getNetworkErrorDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(AlertDialog dialog) {
            }
        }).show();
    }

    /**
     * 无版本更新
     */
    @Override
    public void onNoUpdate() {
        // Uses the update library's prompt and up-to-date strings, and only the left button does
        // anything, dismissing the dialog.
        AlertDialogFactory.INSTANCE.getInfoDialog(this, com.calranix.lib.update.R.string.m_update_prompt,
                com.calranix.lib.update.R.string.m_update_up2date, R.string.dialog_ok, 0, new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        // do nothing
                    }
                }).show();
    }
}
