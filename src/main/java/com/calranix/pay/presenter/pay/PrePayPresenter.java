/*
 * Shows the order summary before payment and reports the payment outcome over a local socket. init
 * uses pre-info already in the params; otherwise it shows progress and runs a RequestCommand that
 * initialises PayCore and fetches pre-info for the order string. The result is stored back into
 * the params. pay opens the pay page only once loaded pre-info has at least one account. success,
 * fail and cancel each open a LocalSocketClient named by getN(), send a fixed word once connected
 * and disconnect after the reply.
 */
package com.calranix.pay.presenter.pay;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.contract.pay.PrePayContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.tx.OrderInfo;
import com.calranix.pay.core.service.tx.PayPreInfo;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

import zenratro.ipc.socket.LocalSocketClient;
import zenratro.ipc.socket.LocalSocketListener;

public class PrePayPresenter<V extends PrePayContract.View>
        extends BasePresenter<V> implements PrePayContract.Presenter<V> {

    /**
     * Holds the caller's params, and loaded pre-info is written into this same object, so the pay
     * page receives it.
     */
    private PayRequestParams payParams;

    @Override
    public void init(PayRequestParams params) {
        if (params == null) {
            mView.onMerchantDataError();
            return;
        }
        payParams = params;

        PayPreInfo preInfo = payParams.getPayPreInfo();
        // Pre-info supplied with the params skips the network load and its progress display.
        if (preInfo != null) {
            showOrderInfo(preInfo);
            return;
        }

        mView.showProgress();

        new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                // PayCore is initialised inside the same command, just before requesting pre-info
                // for the order string.
                PayCore.instance().init();
                return PayCore.instance().getPayPreInfo(payParams.getOrderStr());
            }
        }.post(new CommandCallback() {
            private void handlePayPreInfo(PayPreInfo preInfo) {
                onPayPreInfoLoaded(preInfo);
            }

            @Override
            public void onSuccess(Object data) {
                // The cast relies on execute returning the PayPreInfo from getPayPreInfo.
                handlePayPreInfo((PayPreInfo) data);
            }

            @Override
            public void onFail(Exception ex) {
                onLoadFailed(ex);
            }
        });
    }

    @Override
    public void pay() {
        // Does nothing until pre-info is present, whether passed in or loaded.
        if (payParams == null || payParams.getPayPreInfo() == null) return;

        List<MBRAccount> accounts = payParams.getPayPreInfo().getAccountList();
        if (accounts == null || accounts.isEmpty()) {
            mView.onNoAccount();
            return;
        } else {
            mView.navPayPage(payParams);
        }
    }

    @Override
    public void success(String result) {
        // A fresh client is created on every call; the result argument is not sent, only the word
        // "success".
        final LocalSocketClient client = new LocalSocketClient(payParams.getN());
        client.setLocalSocketListener(new LocalSocketListener() {
            @Override
            public void onReceive(String result) {
            }

            @Override
            public void onConnect() {
                // Sending waits for the connection, and any reply closes it with the reply content
                // ignored.
                client.send("success", reply -> disconnectClient(client, reply));
            }

            private static void disconnectClient(LocalSocketClient client, String reply) {
                client.disconnect();
            }
        });
        client.connect();
    }

    @Override
    public void fail(String result) {
        Logger.e("PrePayPresenter", "fail():resultStr=" + result);
        final LocalSocketClient client = new LocalSocketClient(payParams.getN());
        client.setLocalSocketListener(new LocalSocketListener() {
            @Override
            public void onReceive(String result) {
                // Replies are only logged; the connection is closed by the send callback.
                Logger.e("PrePayPresenter", "fail->onReceive():" + result);
            }

            @Override
            public void onConnect() {
                client.send("fail", reply -> disconnectClient(client, reply));
            }

            private static void disconnectClient(LocalSocketClient client, String reply) {
                client.disconnect();
            }
        });
        client.connect();
    }

    @Override
    public void cancel(String result) {
        Logger.w("PrePayPresenter", "cancel():resultStr = " + result);
        // Same exchange as fail, sending "cancel" instead.
        final LocalSocketClient client = new LocalSocketClient(payParams.getN());
        client.setLocalSocketListener(new LocalSocketListener() {

            @Override
            public void onReceive(String result) {
                Logger.e("PrePayPresenter", "cancel->onReceive():" + result);
            }

            @Override
            public void onConnect() {
                client.send("cancel", reply -> disconnectClient(client, reply));
            }

            private static void disconnectClient(LocalSocketClient client, String reply) {
                client.disconnect();
            }
        });

        client.connect();
    }

    private void onPayPreInfoLoaded(PayPreInfo preInfo) {
        if (mView == null) return;
        mView.hideProgress();
        if (preInfo == null) {
            mView.onPayDataError();
            return;
        }

        // A null account list is reported and not stored, so pay later returns early; an empty
        // list is stored and handled by pay's own check.
        if (preInfo.getAccountList() == null) {
            mView.onNoAccount();
            return;
        }

        payParams.setPayPreInfo(preInfo);

        showOrderInfo(preInfo);
    }

    private void onLoadFailed(Exception e) {
        Logger.log(e);
        if (mView == null) return;
        mView.hideProgress();
        mView.onPayDataError();
    }

    private void showOrderInfo(PayPreInfo info) {
        // A null info clears the display with empty texts and zero decimals.
        if(info == null){
            mView.showMerchantImg(null);
            mView.showMerchantName("");
            mView.showPayAmount("","",0);
            return;
        }
        OrderInfo order = info.getOrder();
        mView.showMerchantImg(info.getMerchantIcon());
        mView.showMerchantName(info.getMerchantName());
        mView.showPayAmount(order.getAmount(), info.getBgCoin().getAbbr(), info.getBgCoin().getDecimals());
    }
}
