/*
 * Connects a web page in the view's WebView to wallet functions. init registers an OTCJsInterface
 * built around this presenter under the configured interface name, then loads either the
 * configured URL or the one from params. Page requests arrive through IOTCHandler. Some are
 * answered at once (accounts, toast, close). Others store their callback in a field and open a
 * native screen (password, scan, transfer), and the matching on...Result method later answers
 * through that stored callback. Each request must therefore come before its result, and a new
 * request of the same kind replaces the previous callback.
 */
package com.calranix.pay.presenter.otc;

import android.text.TextUtils;

import com.calranix.wallet.core.worker.JsonUtils;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.intent.OTCParams;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.contract.otc.OTCContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.config.OTCConfig;
import com.calranix.pay.core.service.otc.IOTCCallback;
import com.calranix.pay.core.service.otc.IOTCHandler;
import com.calranix.pay.core.service.otc.IOTCWebViewContainer;
import com.calranix.pay.core.service.otc.OTCJsInterface;
import com.calranix.pay.core.service.otc.bean.OTCError;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputRequest;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputResult;
import com.calranix.pay.core.service.otc.bean.OTCScanResult;
import com.calranix.pay.core.service.otc.bean.OTCToastRequest;
import com.calranix.pay.core.service.otc.bean.OTCTxRequest;
import com.calranix.pay.core.service.otc.bean.OTCTxResult;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.io.IOException;
import java.util.List;

/**
 * OTC presenter
 */
public class OTCPresenter<V extends OTCContract.View> extends BasePresenter<V>
        implements OTCContract.Presenter<V>, IOTCHandler, IOTCWebViewContainer {

    private OTCJsInterface jsInterface;

    private IOTCCallback<OTCPwdInputResult> passwordCallback;
    private IOTCCallback<OTCTxResult> transferCallback;
    private IOTCCallback<OTCScanResult> scanCallback;

    @Override
    public void init(OTCParams params) {
        // With no OTC config, init returns before jsInterface exists, so onBackPressed later falls
        // through to closing the view.
        OTCConfig config = PayCore.instance().getOTCConfig();
        if (config == null) return;

        jsInterface = new OTCJsInterface(this);

        mView.addJavascriptInterface(jsInterface, config.getInterfaceName());

        // A URL in params wins; null params fall back to the configured default URL.
        if (params == null) {
            mView.loadUrl(config.getUrl());
        } else {
            mView.loadUrl(params.getUrl());
        }
    }

    // --------------------------------------IOTCHandler------------------------------------------

    @Override
    public IOTCWebViewContainer getContainer() {
        // The presenter is its own container, so page navigation requests end up in
        // executeWebViewContainer below.
        return this;
    }

    @Override
    public void ready() {
        if (mView == null) return;
        mView.hideProgress();
    }

    @Override
    public void getAllAccount(IOTCCallback<List<MBRAccount>> callback) {
        // Without a callback there is nowhere to reply, so the wallet is not queried at all.
        if (callback == null) return;
        try {
            List<MBRAccount> accounts = MBRWallet.instance().getAllAccount();
            callback.success(accounts);
        } catch (MBRWalletException e) {
            Logger.log("OTCPresenter", e);
            // The exception is only logged; the page just receives ACCOUNT_GET_ERROR.
            callback.failure(OTCError.ACCOUNT_GET_ERROR);
        }
    }

    @Override
    public void inputPassword(OTCPwdInputRequest request, IOTCCallback<OTCPwdInputResult> callback) {
        if (mView == null) return;
        // Stored before opening the input screen so onPasswordResult can answer; with no view the
        // callback is never invoked.
        this.passwordCallback = callback;
        mView.inputPassword(request);
    }

    @Override
    public void onPasswordResult(String password) {
        // A result with no earlier inputPassword is dropped; the callback is not cleared, so a
        // later result reaches the same callback again.
        if (passwordCallback == null) return;
        passwordCallback.success(new OTCPwdInputResult(password));
    }

    @Override
    public void scan(IOTCCallback<OTCScanResult> callback) {
        if (mView == null) return;
        this.scanCallback = callback;
        mView.navScan();
    }

    @Override
    public void onScanResult(String result) {
        if (scanCallback == null) return;
        scanCallback.success(new OTCScanResult(result));
    }

    @Override
    public void transfer(OTCTxRequest request, IOTCCallback<OTCTxResult> callback) {
        if (mView == null) return;
        // Stored before validation, so even a rejected request leaves this callback as the one
        // onTransferResult answers.
        this.transferCallback = callback;
        // Chain type and recipient must be non-empty, while the token address may be empty or null
        // and goes unchecked into the coin lookup.
        if (request == null || TextUtils.isEmpty(request.getChainType()) || TextUtils.isEmpty(request.getToAddress())) {
            if (callback != null) callback.failure(OTCError.PARAMS_ERROR);
            return;
        }

        TransferParams params = new TransferParams();

        MBRBgCoin coin;
        try {
            coin = MBRWallet.instance().getCoinByChainAndTokenAddress(request.getChainType(), request.getTokenAddress());
        } catch (MBRWalletException e) {
            if (callback != null) callback.failure(OTCError.TRANSFER_ERROR);
            return;
        }
        // A lookup that throws gives TRANSFER_ERROR; a lookup that finds no coin for the chain and
        // token gives TRANSFER_UN_SUPPORT_COIN.
        if (coin == null) {
            if (callback != null) callback.failure(OTCError.TRANSFER_UN_SUPPORT_COIN);
            return;
        }

        params.setTransferCoin(coin);
        params.setRecipient(request.getToAddress());
        // The page fixes both coin and recipient, so the transfer screen is told not to let the
        // user change either.
        params.setCoinsCanSelect(false);
        params.setRecipientSelect(false);
        params.setType(TransferParams.TYPE_OTC);

        mView.navTransfer(params);
    }

    @Override
    public void onTransferResult(TransferResult result) {
        // Null or unsuccessful results and JSON serialization failures all map to TRANSFER_ERROR;
        // on success the page gets the response as JSON text.
        if (result == null || !result.isSuccess()) {
            transferCallback.failure(OTCError.TRANSFER_ERROR);
            return;
        }
        try {
            transferCallback.success(new OTCTxResult(JsonUtils.obj2json(result.getResponse())));
        } catch (IOException e) {
            transferCallback.failure(OTCError.TRANSFER_ERROR);
        }
    }

    @Override
    public void close() {
        if (mView == null) return;
        mView.close();
    }

    @Override
    public void onBackPressed() {
        // The page handles back only when the interface reports support for "back"; otherwise the
        // view closes.
        if (jsInterface != null && jsInterface.isSupported("back")) {
            jsInterface.triggerEvent("back");
        } else {
            if (mView != null) mView.close();
        }
    }

    @Override
    public void executeWebViewContainer(String url) {
        if (mView == null) return;
        mView.loadUrl(url);
    }

    /**
     * Show toast
     */
    @Override
    public void showToast(OTCToastRequest request) {
        if (mView == null || request == null) return;
        String msg = request.getTitle();
        // Only the request title is shown, and an empty title shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        mView.showToast(msg);
    }
}
