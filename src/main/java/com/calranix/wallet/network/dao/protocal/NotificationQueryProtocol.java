/*
 * Fetches one notification by id from the notification queryById path, posting a single-entry map
 * and mapping the reply to MBRNotification.
 */
package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.MBRNotification;

import java.util.HashMap;

public class NotificationQueryProtocol extends BaseProtocol<MBRNotification> {

    private String id;

    public NotificationQueryProtocol(String id) throws MBRDaoException {
        this.id = id;
    }

    @Override
    public Object postData() throws Exception {
        // The body is a one-key map; for id "42" the plaintext JSON is {"id":"42"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        return MBRNotification.class;
    }

    @Override
    public String url() {
        return getHost() + "/client/notification/queryById";
    }
}
