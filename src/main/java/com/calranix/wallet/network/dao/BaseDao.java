/*
 * Shared request runner for the DAOs here. It calls the protocol's provide, turns an exception or
 * a reported error into MBRDaoException, and returns the data field of the base response, typed by
 * the caller's class.
 */
package com.calranix.wallet.network.dao;

import android.text.TextUtils;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRDaoExceptionFactory;
import com.calranix.network.frame.exception.MBRError;
import com.calranix.wallet.network.bean.response.MBRBaseResponse;
import com.calranix.wallet.network.dao.protocal.BaseProtocol;

/**
 * 执行协议请求并取出返回数据的基础dao
 */
public class BaseDao {

    protected <P extends BaseProtocol, R> R execute(P protocol, Class<R> clazz) throws MBRDaoException {
        if (protocol == null) {
            throw MBRDaoExceptionFactory.error("protocol is null");
        }
        MBRBaseResponse<R> baseResponse = null;
        try {
            // This is an unchecked cast: R is fixed only by clazz, so the protocol must produce a
            // response whose data matches that class.
            baseResponse = (MBRBaseResponse<R>) protocol.provide();
        } catch (Exception e) {
            // Any exception from provide is turned into an MBRDaoException built from its toString
            // text.
            throw MBRDaoExceptionFactory.error(e.toString());
        }

        // Error order: a throwable takes precedence, then a non-empty server message (sent with
        // flag true), then a null response.
        if (protocol.isError()) {
            if (protocol.getThrowable() != null) {
                throw MBRDaoExceptionFactory.error("requestErrorCode:" + protocol.getCode() + "\r\n" + "requestErrorMsg:" + "response is null" + protocol.getThrowable().getMessage());
            } else {
                if (!TextUtils.isEmpty(protocol.getMsg())) {
                    throw MBRDaoExceptionFactory.error(new MBRError(protocol.getCode(), protocol.getMsg(), true));
                }

                if (baseResponse == null) {
                    throw MBRDaoExceptionFactory.error(new MBRError(protocol.getCode(), "response is null"));
                }
            }
        }

        // A null clazz means the caller wants no data back, as in PushDao; the errors above are
        // still thrown.
        if (clazz == null) {
            return null;
        }

        return baseResponse.getData();
    }
}
