/*
 * Exception type for the network layer that carries either an IMBRError (a code plus a message) or
 * a transport Status taken from a wrapped library exception. MBRDaoExceptionFactory builds it and
 * BaseRestDao throws it. MBRExceptionHelper reads getError and getStatus to choose a user-facing
 * message.
 */
package com.calranix.network.frame.exception;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.restful.Status;
import com.jalsavex.smart.frame.exception.DaoException;

public class MBRDaoException extends BaseException {
    protected IMBRError mError;
    protected Status mStatus;

    /**
     * Wraps any throwable. A DaoException, or a ResourceException converted into one, supplies
     * only the Status. Any other throwable is cast to MBRDaoException so that its error is copied,
     * and any failure in that step is logged, leaving mError null.
     */
    public MBRDaoException(Throwable e) {
        super(e);
        if (e != null) {
            DaoException dao = null;
            if ((e instanceof DaoException)) {
                dao = (DaoException) e;
            }
            if ((e instanceof ResourceException)) {
                dao = new DaoException((ResourceException) e);
            }
            // Returning here keeps mError null, so such exceptions are described only by their
            // Status.
            if (dao != null) {
                this.mStatus = dao.getStatus();
                return;
            }
        }
        try {
            this.mError = ((MBRDaoException) e).getError();
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    public MBRDaoException(IMBRError error) {
        // The message reads "code:<code>\r\nmessage:<description>", so a constant with no message
        // gives "message:null". A null error gives "unknow".
        super(getDescription(error));
        this.mError = error;
    }

    /**
     * The code may be null, as from MBRDaoExceptionFactory.error(String), which gives the text
     * "code:null".
     */
    public MBRDaoException(String code, String msg) {
        super(getDescription(code, msg));
        this.mError = new MBRError(code, msg);
    }

    public Status getStatus() {
        return this.mStatus;
    }

    public IMBRError getError() {
        return this.mError;
    }

    /**
     * Both getCode and getMsg return null when the exception holds no error, as for wrapped
     * library exceptions.
     */
    public String getCode() {
        return this.mError == null ? null : this.mError.getCode();
    }

    public String getMsg() {
        return this.mError == null ? null : this.mError.getDescription();
    }

    private static String getDescription(IMBRError error) {
        if (error == null) {
            return "unknow";
        }
        String ec = "code:" + error.getCode();
        String em = "message:" + error.getDescription();
        return ec + "\r\n" + em;
    }

    private static String getDescription(IMBRError error, String msg) {
        String ec = "code:" + (error == null ? "" : error.getCode());
        String em = "message:" + msg;
        return ec + "\r\n" + em;
    }

    private static String getDescription(String code, String msg) {
        String ec = "code:" + code;
        String em = "message:" + msg;
        return ec + "\r\n" + em;
    }
}
