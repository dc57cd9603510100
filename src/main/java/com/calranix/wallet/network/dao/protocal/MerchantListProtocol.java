/*
 * Lists merchants by posting the caller's MBRMerchantListRequest to the merchant queryAll path.
 * BaseProtocol handles encryption, headers and mapping the decrypted data to
 * MBRMerchantListResponse.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRMerchantListRequest;
import com.calranix.wallet.network.bean.response.MBRMerchantListResponse;

public class MerchantListProtocol extends BaseProtocol<MBRMerchantListResponse> {

    private MBRMerchantListRequest request;

    public MerchantListProtocol(MBRMerchantListRequest request) throws MBRDaoException {
        this.request = request;
    }

    @Override
    public String url() {
        return getHost() + "/client/merchant/queryAll";
    }

    /**
     * Returns the stored request object itself, so its serialized field names become the JSON
     * keys.
     */
    @Override
    public Object postData() throws Exception {
        return request;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRMerchantListResponse.class;
    }
}
