/*
 * Bundles what a payment preview needs: the parsed order, the merchant fetched over the network,
 * the order's coin and its fee coin, and the accounts holding that coin.
 * PayServiceImpl.getPayPreInfo fills in all of these.
 */
package com.calranix.pay.core.service.tx;

import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRMerchant;

import java.io.Serializable;
import java.util.List;

public class PayPreInfo implements Serializable {
    private OrderInfo            order;             // 订单信息
    private MBRMerchant          merchant;          // 商家信息
    private MBRBgCoin            bgCoin;            // 币种信息
    private MBRBgCoin            feeCoin;           // 手续费币种信息
    private List<MBRAccount>     accountList;       // 币种关联的账户列表

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public MBRMerchant getMerchant() {
        return merchant;
    }

    public void setMerchant(MBRMerchant merchant) {
        this.merchant = merchant;
    }

    public MBRBgCoin getBgCoin() {
        return bgCoin;
    }

    public void setBgCoin(MBRBgCoin bgCoin) {
        this.bgCoin = bgCoin;
    }

    public MBRBgCoin getFeeCoin() {
        return feeCoin;
    }

    public void setFeeCoin(MBRBgCoin feeCoin) {
        this.feeCoin = feeCoin;
    }

    public List<MBRAccount> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<MBRAccount> accountList) {
        this.accountList = accountList;
    }

    /**
     * The merchant accessors return an empty string when no merchant is set, so display code can
     * call them unconditionally.
     */
    public String getMerchantName() {
        if (null == merchant) return "";
        return  merchant.name;
    }

    public String getMerchantIcon() {
        if (null == merchant) return "";
        return  merchant.image;
    }

    /**
     * These accessors read through to the order and throw NullPointerException if setOrder was
     * never called; getPayPreInfo always sets the order first.
     */
    public String getCoinId() {

        return order.getCoinId();
    }

    /**
     * getDefaultPayAccount passes this value on to BigDecimal, so it must be a decimal string.
     */
    public String getAmount() {
        return order.getAmount();
    }

    public String getAddressTo() {
        return order.getToAddr();
    }
}
