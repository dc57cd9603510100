/*
 * Loads startup data from the init/load path. The body is an empty string, so the encrypted
 * plaintext is the JSON literal "", and the decrypted data maps to MBRInitData.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRInitData;

public class InitProtocol extends BaseProtocol<MBRInitData> {
    public InitProtocol() throws MBRDaoException {
    }

    @Override
    public String url() {
        return getHost() + "/client/init/load";
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRInitData.class;
    }

    @Override
    public Object postData() throws Exception {
        return "";
    }
}
