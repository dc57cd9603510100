/*
 * Bridges an OTC web page to native code. The page calls the annotated methods with JSON requests
 * that name a success function and a failure function. Each request is parsed with Jackson and its
 * work is passed to the IOTCHandler. The callback result is serialized back to JSON and delivered
 * by calling the named page function through the handler's web view container. Listeners
 * registered by the page are kept in an OTCJsEventProcessor, and triggerEvent fires them with no
 * arguments. A null handler or an unparsable request makes a call do nothing.
 */
package com.calranix.pay.core.service.otc;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalsavex.smart.commons.util.helper.AppUtil;
import com.jalsavex.smart.commons.util.language.Json2Std;
import com.calranix.wallet.core.worker.JsonUtils;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.core.service.otc.bean.OTCAccountsResult;
import com.calranix.pay.core.service.otc.bean.OTCConfigResult;
import com.calranix.pay.core.service.otc.bean.OTCError;
import com.calranix.pay.core.service.otc.bean.OTCJSRequest;
import com.calranix.pay.core.service.otc.bean.OTCLanguageResult;
import com.calranix.pay.core.service.otc.bean.OTCPushIdResult;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputRequest;
import com.calranix.pay.core.service.otc.bean.OTCPwdInputResult;
import com.calranix.pay.core.service.otc.bean.OTCScanResult;
import com.calranix.pay.core.service.otc.bean.OTCToastRequest;
import com.calranix.pay.core.service.otc.bean.OTCTxRequest;
import com.calranix.pay.core.service.otc.bean.OTCTxResult;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.config.MBRWalletNetConfig;

import java.io.IOException;
import java.util.List;

import zenratro.app.App;
import zenratro.info.SystemInfo;

public class OTCJsInterface implements IOTCJsInterface {

    private IOTCHandler handler;
    private OTCJsEventProcessor eventProcessor;

    /**
     * The delegate ignores empty names and calls each listener with an empty JSON argument, so for
     * a listener fn the page sees fn() with nothing inside the brackets.
     */
    public OTCJsInterface(IOTCHandler hander) {
        this.handler = hander;
        eventProcessor = new OTCJsEventProcessor(new IOTCJsEventProcessorDelegate() {
            @Override
            public void callback(String functionName) {
                if (TextUtils.isEmpty(functionName)) {
                    return;
                }
                OTCJsInterface.this.callback(functionName, "");
            }
        });
    }

    /**
     * WebView invokes annotated methods on its own bridge thread, not the UI thread, so the
     * handler and the event processor are reached off the main thread.
     */
    @Override
    @JavascriptInterface
    public void addEventListener(String event, String functionName) {
        eventProcessor.addEvent(event, functionName);
    }

    @Override
    @JavascriptInterface
    public void removeEventListener(String event, String functionName) {
        eventProcessor.removeEvent(event, functionName);
    }

    @Override
    @JavascriptInterface
    public String getSystemConfig() {
        // The device id, package name, push id and channel are read from the device and
        // MBRWalletNetConfig at call time, not cached.
        OTCConfigResult config = new OTCConfigResult();

        String deviceId = SystemInfo.getAndroidId(App.getAppContext());
        String packageName = AppUtil.getPackageName(App.getAppContext());
        String pushId = MBRWalletNetConfig.INSTANCE.getPushId();
        String channel = MBRWalletNetConfig.INSTANCE.getChannel();

        config.setPlatform("Android");
        config.setDeviceId(deviceId);
        config.setPkgName(packageName);
        config.setPushId(pushId);
        config.setChannel(channel);

        try {
            String json = JsonUtils.obj2json(config);
            return json;
        } catch (Exception e) {
        }
        // A serialization failure returns null to the page instead of a JSON string.
        return null;
    }

    @Override
    @JavascriptInterface
    public String getCurrentLanguage() {
        String language = MBRWalletNetConfig.INSTANCE.getLanguage();
        // An unset language gives null rather than a JSON object.
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        OTCLanguageResult result = new OTCLanguageResult(language);
        try {
            String json = JsonUtils.obj2json(result);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPushId() {
        String pushId = MBRWalletNetConfig.INSTANCE.getPushId();
        // Works like getCurrentLanguage: no push id gives null, otherwise a small JSON object
        // wrapping it.
        if (TextUtils.isEmpty(pushId))
            return null;
        OTCPushIdResult config = new OTCPushIdResult(pushId);
        try {
            String json = JsonUtils.obj2json(config);
            return json;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    @JavascriptInterface
    public void getAllAccount(final String json) {
        if (handler == null || json == null) {
            return;
        }
        // The raw request type is used because only the success and failure function names are
        // read; params are not needed.
        final OTCJSRequest request =
                parseRequest(new TypeReference<OTCJSRequest>() {
                }, json);
        if (request == null) return;
        handler.getAllAccount(new IOTCCallback<List<MBRAccount>>() {
            @Override
            public void success(List<MBRAccount> accounts) {
                OTCAccountsResult result = new OTCAccountsResult();
                result.setAccounts(accounts);
                // The captured request supplies the page function names whenever the handler
                // finishes, which may be after this method has returned.
                OTCJsInterface.this.callback(request.getSuccess(), toJson(result));
            }

            @Override
            public void failure(OTCError error) {
                OTCJsInterface.this.callback(request.getFailure(), toJson(error));
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showToast(final String json) {
        if (handler == null || json == null) {
            return;
        }
        // Toasts have no callback: only the params are forwarded, and nothing is reported back to
        // the page.
        OTCJSRequest<OTCToastRequest> request =
                parseRequest(new TypeReference<OTCJSRequest<OTCToastRequest>>() {
                }, json);
        if (request == null) return;
        handler.showToast(request.getParams());
    }

    @Override
    @JavascriptInterface
    public void inputPassword(final String json) {
        if (handler == null || json == null) {
            return;
        }
        final OTCJSRequest<OTCPwdInputRequest> request =
                parseRequest(new TypeReference<OTCJSRequest<OTCPwdInputRequest>>() {
                }, json);
        // Unlike the other entry points, a parse failure here is logged before returning.
        if (request == null) {
            Logger.e("OTCJsInterface", "request is null");
            return;
        }
        handler.inputPassword(request.getParams(), new IOTCCallback<OTCPwdInputResult>() {
            @Override
            public void success(OTCPwdInputResult result) {
                OTCJsInterface.this.callback(request.getSuccess(), toJson(result));
            }

            @Override
            public void failure(OTCError error) {
                OTCJsInterface.this.callback(request.getFailure(), toJson(error));
            }
        });
    }

    @Override
    @JavascriptInterface
    public void scan(final String json) {
        if (handler == null || json == null) {
            return;
        }
        final OTCJSRequest request =
                parseRequest(new TypeReference<OTCJSRequest>() {
                }, json);
        if (request == null) return;
        handler.scan(new IOTCCallback<OTCScanResult>() {
            @Override
            public void success(OTCScanResult result) {
                OTCJsInterface.this.callback(request.getSuccess(), toJson(result));
            }

            @Override
            public void failure(OTCError error) {
                OTCJsInterface.this.callback(request.getFailure(), toJson(error));
            }
        });
    }

    @Override
    @JavascriptInterface
    public void transfer(final String json) {
        if (handler == null || json == null) {
            return;
        }
        OTCJSRequest<OTCTxRequest> request =
                parseRequest(new TypeReference<OTCJSRequest<OTCTxRequest>>() {
                }, json);

        if (request == null) return;

        // A final copy lets the anonymous callback capture the request, since request itself is
        // not declared final.
        final OTCJSRequest<OTCTxRequest> finalRequest = request;
        handler.transfer(request.getParams(), new IOTCCallback<OTCTxResult>() {
            @Override
            public void success(OTCTxResult result) {
                OTCJsInterface.this.callback(finalRequest.getSuccess(), toJson(result));
            }

            @Override
            public void failure(OTCError error) {
                OTCJsInterface.this.callback(finalRequest.getFailure(), toJson(error));
            }
        });
    }

    @Override
    @JavascriptInterface
    public void ready() {
        // ready and close take no JSON and are forwarded only when a handler is set.
        if (handler == null) return;
        handler.ready();
    }

    @Override
    @JavascriptInterface
    public void close() {
        if (handler == null) return;
        handler.close();
    }

    /**
     * True once the page has registered any listener for the event name, even if all were later
     * removed.
     */
    public boolean isSupported(String event) {
        return eventProcessor.isSupportedEvent(event);
    }

    public void triggerEvent(String event) {
        eventProcessor.handleOnEvent(event);
    }

    /**
     * Builds a script call. Function onOk with json {"a":1} becomes javascript:onOk({"a":1}); and
     * an empty json becomes javascript:onOk();. The json is inserted as a literal argument, so it
     * must be valid script. With no handler or no container, the call is dropped.
     */
    public void callback(String function, String json) {
        if (handler == null) return;
        IOTCWebViewContainer container = handler.getContainer();
        if (container == null) return;
        container.executeWebViewContainer("javascript:" + function + "(" + json + ");");
    }

    /**
     * Returns null on IOException, which covers Jackson parse and mapping errors; other runtime
     * exceptions reach the caller.
     */
    private <R> R parseRequest(TypeReference<R> tf, String json) {
        Logger.d(getClass(), "toObject start");
        R r;
        try {
            r = Json2Std.getObectMapper().readValue(json, tf);
        } catch (IOException e) {
            return null;
        }
        Logger.d(getClass(), "toObject end");
        return r;
    }

    /**
     * Returns an empty string when serialization fails, which turns the page call into one with no
     * argument.
     */
    private String toJson(Object data) {
        try {
            return JsonUtils.obj2json(data);
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }
}
