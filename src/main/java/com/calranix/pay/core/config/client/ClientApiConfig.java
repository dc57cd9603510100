/*
 * Relative request paths, each with a leading slash, for the QR pay info and coin rate queries.
 */
package com.calranix.pay.core.config.client;

public class ClientApiConfig {

    /**
     * 扫码支付
     */
    public static final String SCAN_PAY_INFO = "/dalletraCore/payBills/queryQRcodeInfo";

    /**
     * 代币汇率查询
     */
    public static final String WALLET_COIN_QUERY_RATE = "/client/coin/queryRate";

}
