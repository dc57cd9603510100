/*
 * Payment flow contract. getPayPreInfo turns an order JSON string into a preview,
 * getDefaultPayAccount picks an account from that preview whose balance covers the amount, and
 * getScanPayInfo queries scan-to-pay details.
 */
package com.calranix.pay.core.service.tx;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface PayService {
    /**
     * 根据订单内容获取支付预览信息
     *
     * @param orderInfo 订单信息
     * @return PayPreInfo 订单详情
     */
    PayPreInfo getPayPreInfo(String orderInfo) throws PayCoreException;

    /**
     * 获取默认交易账号 查询余额
     *
     * @param preInfo
     * @return MBRAccount
     */
    MBRAccount getDefaultPayAccount(PayPreInfo preInfo) throws PayCoreException;

    /**
     * 查询扫码支付信息
     * @param scanPayRequest
     * @return
     * @throws MBRDaoException
     */

    ScanPayResult getScanPayInfo(ScanPayRequest scanPayRequest) throws MBRDaoException;
}
