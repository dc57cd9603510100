/*
 * Fetches a page of notifications by posting the given MBRNotificationListRequest as it is to the
 * queryNotification path. The decrypted data is mapped to MBRNotificationListResponse.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.request.MBRNotificationListRequest;
import com.calranix.wallet.network.bean.response.MBRNotificationListResponse;

public class NotificationListProtocol extends BaseProtocol<MBRNotificationListResponse> {

    private MBRNotificationListRequest request;

    /**
     * The request is only stored here; it is read when post() calls postData().
     */
    public NotificationListProtocol(MBRNotificationListRequest request) throws MBRDaoException {
        this.request = request;
    }

    @Override
    public String url() {
        return getHost() + "/client/notification/queryNotification";
    }

    @Override
    public Object postData() throws Exception {
        return request;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRNotificationListResponse.class;
    }
}
