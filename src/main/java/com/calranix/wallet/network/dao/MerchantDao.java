/*
 * Merchant queries run through BaseDao.execute: one looks up a single merchant by business id, and
 * the other fetches a list described by a request bean.
 */
package com.calranix.wallet.network.dao;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRMerchant;
import com.calranix.wallet.network.bean.request.MBRMerchantListRequest;
import com.calranix.wallet.network.bean.response.MBRMerchantListResponse;
import com.calranix.wallet.network.dao.protocal.MerchantInfoProtocol;
import com.calranix.wallet.network.dao.protocal.MerchantListProtocol;

/**
 * 商家相关
 */
public class MerchantDao extends BaseDao {

    /**
     * There is no null check here; businessId goes to MerchantInfoProtocol as given.
     */
    public MBRMerchant queryMerchantInfo(String businessId) throws MBRDaoException {
        return execute(new MerchantInfoProtocol(businessId), MBRMerchant.class);
    }

    public MBRMerchantListResponse queryMerchantList(MBRMerchantListRequest request) throws MBRDaoException {
        return execute(new MerchantListProtocol(request), MBRMerchantListResponse.class);
    }
}
