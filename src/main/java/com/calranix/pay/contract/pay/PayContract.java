package com.calranix.pay.contract.pay;

import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.pay.contract.transaction.BaseTransferContract;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

/**
 * 支付
 */
public interface PayContract {
    /**
     * This builds on BaseTransferContract, so its presenter methods are also part of this
     * contract.
     */
    interface Presenter<V extends View> extends BaseTransferContract.Presenter<V> {

        void init(PayRequestParams params);

        /**
         * pay takes the password as a String.
         */
        void pay(String password);

        /**
         * This asks for a choice. The chosen account comes back through selectPayAccountResult.
         */
        void selectPayAccount();

        void selectPayAccountResult(MBRAccount account);

        /**
         * 立即付款
         * @param gasPrice
         */
        void submit(String gasPrice);
    }

    interface View extends BaseTransferContract.View {
        /**
         * 设置商户显示文本
         * @param merchantName 商户名称
         */
        void showMerchantName(String merchantName);

        /**
         * There are three separate error callbacks: bad params, no account and bad merchant data.
         */
        void onParamsError();
        void onNoAccountError();
        void onMerchantDataError();

        /**
         * This is redeclared from BaseTransferContract.View with the same signature.
         */
        @Override
        void onFingerprintVerify();

        @Override
        void onPasswordVerify();

        void onPaySuccess(PayResultPageParams params);
        void onPayFailed(String info);

        void showMerchantImg(String img);

        /**
         * 设置支付金额
         * @param numberStr 金额数字
         * @param currency 金额单位
         * @param balanceScale 小数位数
         */
        void showAmount(String numberStr,String currency, int balanceScale);


        /**
         * 显示付款账号选择
         * @param accountList 账号列表
         * @param account 初始显示的账号
         */
        void showAccountChoice(List<MBRAccount> accountList,MBRAccount account);
    }
}
