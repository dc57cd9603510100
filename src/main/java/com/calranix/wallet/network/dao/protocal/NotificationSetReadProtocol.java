/*
 * Marks a notification as read by posting its id to the setRead path. The reply's data is mapped
 * to an empty Response class.
 */
package com.calranix.wallet.network.dao.protocal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calranix.network.frame.exception.MBRDaoException;

import java.util.HashMap;

public class NotificationSetReadProtocol extends BaseProtocol<NotificationSetReadProtocol.Response> {

    private String id;

    public NotificationSetReadProtocol(String id) throws MBRDaoException {
        this.id = id;
    }

    @Override
    public Object postData() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        return Response.class;
    }

    @Override
    public String url() {
        return getHost() + "/client/notification/setRead";
    }

    /**
     * Has no fields. Because the shared mapper ignores unknown properties, any JSON object in data
     * maps to it, so success depends only on the code and the decryption.
     */
    @JsonIgnoreProperties
    public static class Response {

    }
}
