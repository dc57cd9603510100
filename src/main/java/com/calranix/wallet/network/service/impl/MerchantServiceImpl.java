/*
 * Turns merchant queries into calls on the factory's merchant DAO. The paged variants build an
 * MBRMerchantListRequest from page and lineCount. Every list query ends in
 * queryMerchantListResponse, the only place a list request reaches the DAO; the methods that
 * return a List just unwrap its response. The overloads that take a request object delegate to the
 * query methods, so changing those changes both paths.
 */
package com.calranix.wallet.network.service.impl;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRMerchant;
import com.calranix.wallet.network.bean.request.MBRMerchantListRequest;
import com.calranix.wallet.network.bean.response.MBRMerchantListResponse;
import com.calranix.wallet.network.dao.MBRNetDaoFactory;
import com.calranix.wallet.network.service.MerchantService;

import java.util.List;

public class MerchantServiceImpl implements MerchantService {

    @Override
    public List<MBRMerchant> getMerchantList(int page, int lineCount) throws MBRDaoException {
        // page goes into pageNo unchanged, so callers must use the server's page numbering.
        // Neither value is checked.
        return queryMerchantList(buildRequest(page, lineCount));
    }

    @Override
    public MBRMerchantListResponse getMerchantListResponse(int page, int lineCount) throws MBRDaoException {
        return queryMerchantListResponse(buildRequest(page, lineCount));
    }

    @Override
    public MBRMerchant getMerchant(String merchantId) throws MBRDaoException {
        // Looks up a single merchant by id directly, without building a list request.
        return MBRNetDaoFactory.INSTANCE.getMerchantDao().queryMerchantInfo(merchantId);
    }

    @Override
    public MBRMerchantListResponse queryMerchantListResponse(MBRMerchantListRequest requestData) throws MBRDaoException {
        return MBRNetDaoFactory.INSTANCE.getMerchantDao().queryMerchantList(requestData);
    }

    /**
     * A null answer gives null.
     */
    @Override
    public List<MBRMerchant> queryMerchantList(MBRMerchantListRequest requestData) throws MBRDaoException {
        MBRMerchantListResponse response = queryMerchantListResponse(requestData);
        // An answer that has no list also gives null, because getList is returned as it is.
        return response == null ? null : response.getList();
    }

    @Override
    public List<MBRMerchant> getMerchantList(MBRMerchantListRequest request) throws MBRDaoException {
        return queryMerchantList(request);
    }

    @Override
    public MBRMerchantListResponse getMerchantListResponse(MBRMerchantListRequest request) throws MBRDaoException {
        return queryMerchantListResponse(request);
    }

    /**
     * Only the page number and size are set. Every other field of the request keeps its default.
     */
    private MBRMerchantListRequest buildRequest(int page, int lineCount) {
        MBRMerchantListRequest request = new MBRMerchantListRequest();
        request.setPageNo(page);
        request.setPageSize(lineCount);
        return request;
    }
}
