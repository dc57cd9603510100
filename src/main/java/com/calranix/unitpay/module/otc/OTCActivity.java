/*
 * Hosts the OTC web page in a WebView and acts as the view for an OTCContract presenter.
 * initIntent reads OTCParams from the launch extras, and initData hands them to presenter.init, so
 * the extras must be read first. From then on the presenter drives the screen through
 * addJavascriptInterface, loadUrl, inputPassword, navScan, navTransfer and close. Scan and
 * transfer results come back through onActivityResult and are forwarded to the presenter. The back
 * key is routed to the presenter, and the screen only leaves when the presenter calls close.
 */
package com.calranix.unitpay.module.otc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.OTCParams;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.contract.otc.OTCContract;
import com.calranix.pay.core.service.otc.OTCJsInterface;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputRequest;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.app.config.ServerConfig;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.WebViewBinding;
import com.calranix.unitpay.work.ScanHelper;

import zenratro.utils.LaunchUtils;
import zenratro.utils.ResUtils;

public class OTCActivity extends BaseActivity<WebViewBinding, OTCContract.Presenter> implements OTCContract.View {

    /**
     * Request code for the transfer screen; onActivityResult forwards a result only when it comes
     * back with this code.
     */
    private static final int TRANSFER_REQUEST_CODE = 1002;

    private OTCParams params;
    private PasswordDialog passwordDialog;

    private ScanHelper scanHelper;

    /**
     * Created lazily and kept, so the helper that started a scan in navScan is the same one that
     * reads its result in onActivityResult.
     */
    private ScanHelper getScanHelper() {
        if (null == scanHelper) {
            scanHelper = new ScanHelper();
        }
        return scanHelper;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Tears the WebView down before the base class finishes destroying the activity. It is
        // detached from its parent, loading is stopped and JavaScript is switched off so no
        // further page or bridge calls run. Any exception thrown by destroy is swallowed.
        WebView webView = mBind.webview;

        // Detach and tear down the WebView before the activity goes away
        if (null != webView) {
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
        }

        // Closes a password dialog that is still open, so it does not outlive the activity window.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void initIntent() {
        params = OTCParams.toParams(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        WebSettings settings = mBind.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Remote debugging of the page follows the app's FLAG_DEBUGGABLE bit: a non-zero AND
        // enables it, zero disables it. This only runs on releases newer than KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        mBind.webview.setWebViewClient(new WebClient());
        // Feeds load progress (0 to 100) into the progress bar.
        mBind.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mBind.progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        presenter.init(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan helper gets the first chance at every result; when it recognises the request it
        // consumes the result and nothing else happens.
        if (getScanHelper().handleScanResult(requestCode, resultCode, data)) {
            return;
        }
        // Cancelled results, or results with no data, are dropped without telling the presenter.
        if (RESULT_OK == resultCode && null != data) {
            if (TRANSFER_REQUEST_CODE == requestCode) {
                presenter.onTransferResult(TransferResult.toParams(data.getExtras()));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.otc_webview_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected boolean isShowHomeAsUp() {
        return false;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Also hides the page-load progress bar, not just the base class progress indicator.
        mBind.progressBar.setVisibility(View.GONE);
    }


    @Override
    public void addJavascriptInterface(OTCJsInterface obj, String name) {
        // Exposes the presenter's bridge object to page scripts under the given name; WebView
        // makes it visible from the next page load onward.
        mBind.webview.addJavascriptInterface(obj, name);
    }

    @Override
    public void loadUrl(final String url) {
        // Posted to the WebView's queue, so the load runs on the UI thread whichever thread the
        // presenter calls from.
        mBind.webview.post(new Runnable() {
            @Override
            public void run() {

                mBind.webview.loadUrl(url);
            }
        });
    }

    @Override
    public void showToast(String msg) {
        showMsg(msg);
    }

    @Override
    public void inputPassword(OTCPwdInputRequest request) {
        // The dialog is built once and reused; on later calls only the hint and title are
        // refreshed below.
        if (null == passwordDialog) {
            passwordDialog = new PasswordDialog.Builder()
                    .setHint(request.getHint())
                    .setTitle(request.getTitle())
                    .setCallback(new PasswordDialog.PasswordListener() {
                        @Override
                        public void onConfirm(String password) {
                            presenter.onPasswordResult(password);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .build(this);
        }

        // A request arriving while the dialog is already open is ignored, so its hint and title
        // are not shown.
        if (passwordDialog.isShowing()) {
            return;
        }

        passwordDialog.setHint(request.getHint());
        passwordDialog.setTitle(request.getTitle());

        passwordDialog.show();
    }

    @Override
    public void navScan() {
        // The scanned value is passed straight to the presenter.
        getScanHelper().startScan(OTCActivity.this, uuid -> presenter.onScanResult(uuid), null);
    }

    @Override
    public void navTransfer(TransferParams params) {
        AppNavigator.openTransferForResult(OTCActivity.this, params, TRANSFER_REQUEST_CODE);
    }


    @Override
    public void close() {
        mBind.webview.post(new Runnable() {
            @Override
            public void run() {
                // Calls the base back handling directly, skipping this class's override, which
                // would only hand the key back to the presenter. Posting defers the exit to the UI
                // thread, after the current callback returns.
                OTCActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key never leaves directly; the presenter decides and calls close when the
        // screen should exit.
        presenter.onBackPressed();
    }

    private class WebClient extends WebViewClient {

        /**
         * Compares the link's host with the host of the configured OTC address. If they differ,
         * the link opens outside the app; if they match, this WebView loads it. Returning true in
         * both branches means WebView never loads the link on its own. A URL with no host matches
         * only when the OTC address also has none.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the OTC site's own pages load beside the payment bridge; other sites open outside.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ServerConfig.getOtcUrl()).getHost())) {
                LaunchUtils.openWebpageSilently(view.getContext(), url);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mBind.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mBind.progressBar.setVisibility(View.GONE);
        }

        /**
         * Any load error shows a short network-error toast; the page is left as it is.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(view.getContext(), ResUtils.getString(OTCActivity.this, R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, with no prompt to continue.
            handler.cancel();

        }
    }
}
