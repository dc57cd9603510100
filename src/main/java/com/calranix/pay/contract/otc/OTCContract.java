/*
 * Declares the presenter and view pair for the OTC page, which the view hosts as web content. The
 * presenter is initialized with OTCParams, and the view can load URLs and expose an OTCJsInterface
 * under a given name. The view starts scan, transfer and password input through navScan,
 * navTransfer and inputPassword. The presenter takes their outcomes through onScanResult,
 * onTransferResult and onPasswordResult, and also takes back presses.
 */
package com.calranix.pay.contract.otc;

import com.calranix.pay.bean.intent.OTCParams;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.bean.intent.TransferResult;
import com.calranix.pay.contract.IView;
import com.calranix.pay.core.service.otc.OTCJsInterface;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputRequest;
import com.calranix.pay.presenter.IPresenter;

public interface OTCContract {
    interface Presenter<V extends View> extends IPresenter<V> {


        /**
         *
         * @param otcParams 链接需要的参数
         */
        void init(OTCParams otcParams);

        /**
         * 扫描结果通知
         * @param result json数据 或文字
         */
        void onScanResult(String result);

        /**
         * 转账的结果
         * @param transferResult 转账结果
         */
        void onTransferResult(TransferResult transferResult);

        /**
         * 密码输入的结果
         * @param result 密码对象
         */
        void onPasswordResult(String result);

        /**
         * 按返回按钮时应触发
         */
        void onBackPressed();
    }
    interface View extends IView {

        void inputPassword(OTCPwdInputRequest pwRequest);

        void loadUrl(String urls);
        void addJavascriptInterface(OTCJsInterface obj,String interfaceName);
        void navScan();

        void showToast(String info);

        void close();

        void navTransfer(TransferParams params);
    }

}
