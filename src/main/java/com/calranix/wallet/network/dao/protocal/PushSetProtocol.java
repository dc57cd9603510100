package com.calranix.wallet.network.dao.protocal;

import com.calranix.network.frame.exception.MBRDaoException;

import java.util.HashMap;

public class PushSetProtocol extends BaseProtocol<Void> {

    private static final String PUSH_OFF = "OFF";
    /**
     * The server expects "OPEN" and "OFF", not "ON".
     */
    private static final String PUSH_ON = "OPEN";
    private boolean isOn;

    public PushSetProtocol(boolean on) throws MBRDaoException {
        isOn = on;
    }

    @Override
    public String url() {
        return getHost() + "/client/push/setPush";
    }

    @Override
    public Object postData() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("pushSet", isOn ? PUSH_ON : PUSH_OFF);
        return map;
    }

    @Override
    protected Class getInnerDataClass() {
        // Void means only the code and success matter; no data object is used.
        return Void.class;
    }
}
