/*
 * Turns a Throwable into a localized message and can show it as a short toast. For server-flagged
 * errors the server text comes first, then a string resource named after the error code or the
 * caller's default. Network-status text is used only when those give nothing, and an empty result
 * falls back to the global default resource. The prefix and default id are static settings that
 * affect every later lookup.
 */
package com.calranix.network.frame.exception;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.Status;
import com.calranix.network.frame.R;

import zenratro.app.App;
import zenratro.view.ToastPro;

public class MBRExceptionHelper {
    private static String sPrefix;
    private static int sErrorDefaultId = R.string.MBR_DEFAULT_ERROR;
    /**
     * Created once, when the class loads, from the application context.
     */
    private static ToastPro sToastPro = new ToastPro(App.getAppContext());

    /**
     * Prepended to resource names built from error codes; null or empty means no prefix.
     */
    public static final void setPrefix(String prefix) {
        sPrefix = prefix;
    }

    /**
     * Zero is ignored, so the previous default id stays.
     */
    public static final void setDefaultMsgId(int defaultMsgId) {
        if (defaultMsgId != 0) {
            sErrorDefaultId = defaultMsgId;
        }
    }

    /**
     * Returns the error only for an MBRDaoException that has one. Any other throwable fails the
     * cast, which is swallowed, so the result is null.
     */
    public static IMBRError getThrowableError(Throwable e) {
        if (e == null)
            return null;
        try {
            MBRDaoException mbre = (MBRDaoException) e;
            if (mbre.getError() != null)
                return mbre.getError();
        } catch (Exception e1) {
        }
        return null;
    }

    public static String getThrowableErrorMsg(Throwable e) {
        return getThrowableErrorMsg(e, sErrorDefaultId);
    }

    /**
     * With no throwable, the given default id is resolved. If that lookup throws, the global
     * default is used instead.
     */
    public static String getThrowableErrorMsg(Throwable e, int defaultMsgId) {
        if (e == null) {
            try {
                return getContext().getString(defaultMsgId);
            } catch (Exception error) {
                Logger.log(error);
            }
            return getContext().getString(sErrorDefaultId);
        }

        return getThrowableErrorMsg(getContext(), e, defaultMsgId);
    }

    protected static String getThrowableErrorMsg(Context context, Throwable e, int defaultMsgId) {
        // Returns an empty string when no application context is available.
        if (context == null)
            return "";
        return getThrowableErrorMsg(context, e, context.getString(defaultMsgId));
    }

    protected static String getThrowableErrorMsg(Context context, Throwable e, String defaultMsg) {
        if (e == null) {
            return defaultMsg;
        }
        // A throwable that is not an MBRDaoException leaves daoe null, so msg is null and the
        // global default text is returned.
        MBRDaoException daoe = null;
        try {
            daoe = (MBRDaoException) e;
        } catch (Exception error) {
        }
        String unknownMsg = context.getString(sErrorDefaultId);
        String msg = getErrorMsgWithDaoException(context, daoe, defaultMsg);
        return TextUtils.isEmpty(msg) ? unknownMsg : msg;
    }

    /**
     * Returns null for a null exception. Otherwise it returns server text, code-resource text or
     * status text, chosen as traced below.
     */
    protected static String getErrorMsgWithDaoException(Context context, MBRDaoException e,
                                                        String defaultMsg) {
        if (e == null) {
            return null;
        }
        IMBRError error = e.getError();
        boolean fromServer = error != null && error.fromServer();//是否服务端抛出的错误
        String msg = e.getMsg();

        String serverMsg = null, errorCodeMsg = null;

        if (error != null) {//如果有error则根据errorcode赋值
            errorCodeMsg = getStringByErrorCode(context, error.getCode(), defaultMsg);
        }
        if (fromServer && !TextUtils.isEmpty(msg)) {//读取服务端错误，且存在服务端错误
            serverMsg = msg;
        }

        //--------------赋值
		/*
		 * if fromServer then serverMsg -> errorCodeMsg -> statusMsg
		 * else errorCodeMsg -> statusMsg
		 * (errorCodeMsg falls back to defaultMsg)
		 */
        String finalErrorStr = fromServer ? serverMsg : errorCodeMsg;
        // For a server error with code "E1" and message "bad", the result is "bad"; with an empty
        // message it becomes the resource or default for "E1". For a local error serverMsg is
        // always null, so the code's resource or defaultMsg is used.
        finalErrorStr = finalErrorStr == null ? (fromServer ? errorCodeMsg : serverMsg) : finalErrorStr;

        Status status = e.getStatus();
        // Status is consulted only when nothing else produced text, which happens when the
        // exception has no error, as for wrapped DaoExceptions.
        if (TextUtils.isEmpty(finalErrorStr) && status != null) {
            finalErrorStr = getErrorMsgWithStatus(context, status);
        }

        return finalErrorStr;
    }

    protected static String getErrorMsgWithStatus(Context context, Status status) {
        if (status == null || context == null) {
            return null;
        }
        // Only these three connector statuses map to text; any other status gives null.
        if (status.equals(Status.CONNECTOR_ERROR_UNKNOWN)) {
            return context.getString(R.string.MBR_STATUS_NETWORK_ERROR);
        } else if (status.equals(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED)) {
            return context.getString(R.string.MBR_STATUS_NETWORK_FAILED);
        } else if (status.equals(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT)) {
            return context.getString(R.string.MBR_STATUS_NETWORK_TIMEOUT);
        }

        return null;
    }

    protected static String getStringByErrorCode(Context context, String code, String defaultMsg) {
        if (!TextUtils.isEmpty(code)) {
            // For example, code "FRAME/PARAM_ERROR" with prefix "MBR_" gives the resource name
            // "MBR_FRAME_PARAM_ERROR". The prefix is skipped if the code already starts with it,
            // and if no such resource exists defaultMsg is returned.
            code = code.replace("/", "_");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(sPrefix) && !code.startsWith(sPrefix)) {
                sb.append(sPrefix);
            }
            String ename = sb.append(code).toString();
            int id = getStrIdByName(context, ename);
            if (id != 0) {
                defaultMsg = context.getString(id);
            }
        }

        return defaultMsg;
    }

    public static int getStrIdByName(Context context, String ename) {
        if (context == null || TextUtils.isEmpty(ename)) {
            return 0;
        }

        // getIdentifier returns 0 when no string resource has that name.
        return context.getResources().getIdentifier(ename, "string", context.getPackageName());
    }

    /**
     * Returns null, after logging, if the application context cannot be obtained.
     */
    private static Context getContext() {
        try {
            return App.getAppContext();
        } catch (Exception error) {
            Logger.log(error);
            return null;
        }
    }

    /**
     * Any failure while resolving or showing the message is logged, not thrown.
     */
    public static void show(Throwable e) {
        try {
            sToastPro.toastFast(getThrowableErrorMsg(e), Toast.LENGTH_SHORT);
        } catch (Exception error) {
            Logger.log(error);
        }
    }

    public static void show(Throwable e, int defaultMsgId) {
        try {
            sToastPro.toastFast(getThrowableErrorMsg(e, defaultMsgId), Toast.LENGTH_SHORT);
        } catch (Exception error) {
            Logger.log(error);
        }
    }
}
