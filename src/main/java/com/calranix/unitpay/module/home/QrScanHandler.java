/*
 * Processes results from the QR scanner. A code with the prePay prefix has its key sent to PayCore
 * to fetch a signed order, which then opens the pre-pay page; any other code is passed to the
 * inherited result listener. A loading dialog covers the fetch and is closed on both success and
 * failure.
 */
package com.calranix.unitpay.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalsavex.smart.basic.dialog.SmartLoadingDialog;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.tx.ScanPayRequest;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.module.transaction.pay.SignedOrder;
import com.calranix.unitpay.work.ScanHelper;
import com.calranix.wallet.core.service.scan.Qrcode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QrScanHandler extends ScanHelper {

    private Context context;

    public QrScanHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleScanResult(int requestCode, int resultCode, Intent data) {
        // Returns false only for another request code, so the caller can offer the result
        // elsewhere. Every result for this request, including a cancellation or a missing code,
        // counts as handled.
        if (this.requestCode != requestCode) return false;
        if (resultCode == Activity.RESULT_OK) {
            // Expects data whose extras hold a Qrcode under the key qrcode.
            Qrcode code = (Qrcode) data.getExtras().getSerializable("qrcode");
            if (code == null) {
                return true;
            }
            if (code.body.startsWith("chainLong://prePay?key=")) {
                handleScanUrl(code.body);
            } else if (this.resultListener != null) {
                this.resultListener.onScanned(code.body);
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * chainLong://prePay?key=Aaaaaaaaaaaabbbbbbccddeefffff
     */
    public void handleScanUrl(String code) {
        // In RxJava 1, doOnSubscribe runs on the scheduler of the nearest subscribeOn below it.
        // The dialog is therefore shown on the main thread, while the order lookup runs on IO.
        Observable.create((Observable.OnSubscribe<String>) o -> {
            try {
                String key = code.substring("chainLong://prePay?key=".length());
                ScanPayRequest req = new ScanPayRequest();
                req.setKey(key);
                o.onNext(PayCore.instance().getScanPayInfo(req).getOrderInfo());
                o.onCompleted();
            } catch (Exception e) {
                o.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> SmartLoadingDialog.show(context))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderInfo -> {
                    // The dialog is closed before parsing. A parse or navigation failure is only
                    // printed, with no message to the user.
                    SmartLoadingDialog.close();
                    try {
                        SignedOrder order = SignedOrder.parse(orderInfo);
                        AppNavigator.openPrePay(context, 0, order);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    // A failed order lookup closes the dialog, shows a short toast and logs the
                    // error.
                    SmartLoadingDialog.close();
                    Toast.makeText(context, context.getString(R.string.scan_pay_order_fail), Toast.LENGTH_SHORT).show();
                    Logger.log(e);
                });

    }
}
