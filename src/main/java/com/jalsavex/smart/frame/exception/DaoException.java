/*
 * Carries a numeric error code for data access failures; when built from a ResourceException it
 * also keeps that exception's status and extra error info, and the extra info, when present,
 * supplies the message.
 */
package com.jalsavex.smart.frame.exception;

import com.jalsavex.smart.core.restful.ExtraErrorInfo;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.restful.Status;

/**
 * 在获取数据库时的异常
 */

public class DaoException extends BaseException {

    /**
     * 表示在Client跟服务器交互的时候发生异常
     */
    public static final int CLIENT_RESOURCE_EXCEPTION = 1000;

    private int mCode;

    private Status mStatus;

    private ExtraErrorInfo mExtraErrorInfo;


    public DaoException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public DaoException(ResourceException resourceException) {
        // Every resource failure gets code 1000; status and extra info are copied after the
        // chained constructor has set the plain message.
        this(CLIENT_RESOURCE_EXCEPTION,resourceException.getMessage());
        mStatus = resourceException.getStatus();
        mExtraErrorInfo = resourceException.getExtraErrorInfo();
    }

    public int getCode() {
        return mCode;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
        mExtraErrorInfo = extraErrorInfo;
    }

    @Override
    public String getMessage() {
        // Setting extra info later changes what getMessage returns from then on.
        return mExtraErrorInfo == null ? super.getMessage() : mExtraErrorInfo.getMessage();
    }
}
