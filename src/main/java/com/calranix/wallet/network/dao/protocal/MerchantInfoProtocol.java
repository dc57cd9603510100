/*
 * Looks up one merchant by id at the merchant queryById path and maps the reply to MBRMerchant.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRMerchant;

import java.util.HashMap;

public class MerchantInfoProtocol extends BaseProtocol<MBRMerchant> {
    private String id;
    public MerchantInfoProtocol(String merchantId) throws MBRDaoException {
        id = merchantId;
    }

    @Override
    public String url() {
        return getHost() + "/client/merchant/queryById";
    }

    @Override
    public Object postData() throws Exception {
        // The id given to the constructor is sent unchanged under the key id; a null id is still
        // put in the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRMerchant.class;
    }
}
