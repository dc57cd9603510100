package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRInitData;

/**
 * Supplies the fee help and privacy policy URLs, which declare no checked exception. Only
 * getInitData can throw MBRDaoException.
 */
public interface BasicService {

    /**
     * 获取手续费帮助文档的地址
     * 
     * @return 帮助文档地址
     */
    String getFeeHelpUri();

    /**
     * 获取隐私政策url
     * 
     * @return 隐私政策url
     */
    String getPrivacyPolicyUrl();

    /**
     * 获取系统隐私政策url
     * 
     * @param system 系统
     * @return 隐私政策url
     */
    String getPrivatePolicyUrlWithSystem(String system);

    /**
     * 获取初始化数据
     * 
     * @return 初始化数据
     * @throws MBRDaoException 网络异常
     */
    MBRInitData getInitData() throws MBRDaoException;
}
