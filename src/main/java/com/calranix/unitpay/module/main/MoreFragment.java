/*
 * Builds the more tab. It prepares the toolbar and a help line with one colored phrase, forwards
 * every row tap to the presenter, and performs the navigation that the view methods are called
 * for. Password setup is started with request code 1, and a successful result for that code is
 * reported back through onPasswordSetCompleted.
 */
package com.calranix.unitpay.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calranix.pay.presenter.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.unitpay.binding.SettingsBinding;

import zenratro.view.OnLazyClickListener;

public class MoreFragment extends BaseFragment<SettingsBinding, MoreContract.Presenter> implements MoreContract.View2 {

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return com.lianxia.pay.qianlong.R.layout.main_more_fragment;
    }


    @Override
    protected void initViews(View root) {
        // The toolbar ids come from the presenter module's R, while layouts and strings come from
        // the app's R. The toolbar is optional; when present, its own title is blanked in favour
        // of the toolbar_title text. The host is cast to MainActivity, so this fragment only works
        // inside that activity.
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setNavigationIcon(null);
            TextView toolbarTitle = (TextView) root.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(com.lianxia.pay.qianlong.R.string.title_settings));
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Wraps the accent phrase in a font tag carrying the color resource's int value and
        // substitutes it into the format string. Only that phrase is colored once Html.fromHtml
        // turns the tags into spans.
        String accentText = "<font color='" + getResources().getColor(com.lianxia.pay.qianlong.R.color.textColorAccent) + "'>" + getString(com.lianxia.pay.qianlong.R.string.main_more_help_accent) +"</font>";
        String fullText = getResources().getString(com.lianxia.pay.qianlong.R.string.main_more_help_accent_format, accentText);
        mBind.helpText.setText(Html.fromHtml(fullText));
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initListeners() {

        // Each row tap only calls a presenter method; opening screens happens in the view methods
        // further down.
        mBind.accountItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navCreate();
            }
        });
        mBind.messageItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navMessage();
            }
        });
        mBind.addressItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navAddressBook();
            }
        });
        mBind.securityItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navSecurity();
            }
        });
        mBind.settingsItem.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navSettings();
            }
        });

        mBind.helpLayout.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The help row asks the presenter for the merchant description URL;
                // showMerchantDesUrl opens such a URL with a VIEW intent.
                presenter.requestMerchantDesUrl();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void showImport() {

    }

    @Override
    public void showMerchantDesUrl(String merchantDesUrl) {
        // Any failure, such as a null URL or no app able to handle the VIEW intent, is swallowed,
        // so the tap has no visible effect.
        try {
            Uri uri = Uri.parse(merchantDesUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void showCreate() {
        AppNavigator.openNewChainSelect(getActivity());
    }

    @Override
    public void showMessages() {
        AppNavigator.openNotificationList(getActivity());
    }

    @Override
    public void showAddressBook() {
        AppNavigator.openAddressList(getActivity());
    }

    @Override
    public void showSecurity() {
        AppNavigator.openSecurity(getActivity());
    }

    @Override
    public void showSettings() {
        AppNavigator.openSetting((Context) this.getActivity());
    }

    @Override
    public void setPassword() {
        // Request code 1 must match the check in onActivityResult.
        AppNavigator.openSetPasswordFromFragment(this, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is consumed whatever the result, but only RESULT_OK notifies the presenter; other
        // codes are left to the base class call above.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.onPasswordSetCompleted();
            }
            return;
        }


    }
}
