package com.calranix.unitpay.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calranix.pay.bean.intent.WebViewParams;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.WebViewBinding;
import com.lianxia.pay.qianlong.R;

/**
 * Shows one web page of the server (privacy policy, fee help) with the app's title bar and a
 * loading bar. Without a given title, the page's own title is shown. Back goes back in the page's
 * history first.
 */
public class WebViewActivity extends BaseActivity<WebViewBinding, IPresenter> {

    private WebViewParams params;

    public static void start(Context from, WebViewParams params) {
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtras(WebViewParams.toBundle(params));
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public static void start(Context from, String title, String url) {
        start(from, new WebViewParams(title, url));
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_view_activity;
    }

    @Override
    protected void initIntent() {
        params = WebViewParams.toParams(getIntent().getExtras());
    }

    @Override
    protected String getPageTitle() {
        return params == null ? null : params.getTitle();
    }

    @Override
    protected void initViews() {
        mBind.webview.getSettings().setJavaScriptEnabled(true);
        mBind.webview.setWebViewClient(new WebViewClient());
        mBind.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mBind.progressBar.setProgress(newProgress);
                mBind.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleTv != null && (params == null || TextUtils.isEmpty(params.getTitle()))) {
                    mTitleTv.setText(title);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        if (params != null && !TextUtils.isEmpty(params.getUrl())) {
            mBind.webview.loadUrl(params.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (mBind != null && mBind.webview.canGoBack()) {
            mBind.webview.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mBind != null) {
            mBind.webview.destroy();
        }
        super.onDestroy();
    }
}
