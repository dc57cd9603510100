package com.calranix.wallet.network.service;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRMerchant;
import com.calranix.wallet.network.bean.request.MBRMerchantListRequest;
import com.calranix.wallet.network.bean.response.MBRMerchantListResponse;

import java.util.List;

/**
 * 商户服务类接口
 * 
 */
public interface MerchantService {
    /**
     * 获取所有商户列表
     * 
     * @param page 页码
     * @param lineCount 每页条数
     * @return 商户列表
     * @throws MBRDaoException 网络异常
     */
    List<MBRMerchant> getMerchantList(int page, int lineCount) throws MBRDaoException;

    /**
     * 获取所有商户列表
     * 
     * @param page 页码
     * @param lineCount 每页条数
     * @return 商户列表响应
     * @throws MBRDaoException 网络异常
     */
    MBRMerchantListResponse getMerchantListResponse(int page, int lineCount)
        throws MBRDaoException;

    /**
     * 获取商户详情信息
     * 
     * @param merchantId 商户Id
     * @return 商户详情
     */
    MBRMerchant getMerchant(String merchantId) throws MBRDaoException;

    /**
     * 条件查询商户列表
     * 
     * @param requestData 条件查询请求对象
     * @return 商户列表响应
     * @throws MBRDaoException 网络异常
     */
    MBRMerchantListResponse queryMerchantListResponse(MBRMerchantListRequest requestData)
        throws MBRDaoException;

    /**
     * 条件查询商户列表
     * 
     * @param requestData 条件查询请求对象
     * @return 商户列表
     * @throws MBRDaoException 网络异常
     */
    List<MBRMerchant> queryMerchantList(MBRMerchantListRequest requestData) throws MBRDaoException;

    /**
     * The merchants of a page, as queryMerchantList.
     */
    List<MBRMerchant> getMerchantList(MBRMerchantListRequest request) throws MBRDaoException;

    /**
     * A page of merchants, as queryMerchantListResponse.
     */
    MBRMerchantListResponse getMerchantListResponse(MBRMerchantListRequest request) throws MBRDaoException;
}
