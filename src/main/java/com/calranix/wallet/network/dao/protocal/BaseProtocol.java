/*
 * Shared request and response pipeline for the wallet's client API calls. The constructor checks
 * the global MBRWalletNetConfig, sets the JSON headers and builds the Jackson type
 * MBRBaseResponse<inner class> from the subclass's getInnerDataClass(). post() serializes the
 * subclass's postData() and encrypts and signs it with MessageCipher; it then moves the signature
 * into a Base64 device header stored under "token". parse() verifies and decrypts a "200" reply
 * and maps it to that type. Code, message, error and success are kept on the instance, and the
 * getters and isError() read what the last post() and parse() recorded.
 */
package com.calranix.wallet.network.dao.protocal;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.network.bean.response.MBRBaseResponse;
import com.calranix.wallet.network.config.MBRWalletNetConfig;
import com.calranix.wallet.network.dao.security.Base64Codec;
import com.calranix.wallet.network.dao.security.MessageCipher;
import com.calranix.wallet.network.dao.security.bean.Device;
import com.calranix.wallet.network.dao.security.bean.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zenratro.app.App;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.info.AppInfo;
import zenratro.info.SystemInfo;
import zenratro.protocol.Protocol;

public abstract class BaseProtocol<T> extends Protocol<MBRBaseResponse<T>> {
    protected Context appContext;
    protected ObjectMapper mapper;
    protected JavaType innerDataType;
    private String mCode;
    private String mMsg;
    /**
     * Holds the last exception caught in post() or parse(); no path in this class resets it to
     * null.
     */
    private Throwable mThrowable;
    /**
     * Set true only after a "200" reply has been decrypted and mapped; set false when parse()
     * meets another code or an exception.
     */
    private boolean success;

    public BaseProtocol() throws MBRDaoException {
        // Runs before anything else, so the instance is set up only after the shared network
        // config check.
        MBRWalletNetConfig.INSTANCE.checkConfig();
        appContext = App.getAppContext();
        mapper = new ObjectMapper();
        // Lets the decrypted payload carry fields that the response classes do not declare without
        // failing the mapping.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // getInnerDataClass() is called from this superclass constructor, before any subclass
        // field is assigned, so overrides must return a fixed class and not read instance state.
        innerDataType = mapper.getTypeFactory()
                .constructParametricType(MBRBaseResponse.class, getInnerDataClass());
        // Accept and Content-Type are fixed to JSON; post() later adds the token header to this
        // same map.
        mHeadMap = new HashMap<>();
        mHeadMap.put("Accept", new ArrayList<>(Arrays.asList("application/json")));
        mHeadMap.put("Content-Type", new ArrayList<>(Arrays.asList("application/json")));
    }

    protected abstract Class getInnerDataClass();

    public abstract Object postData() throws Exception;

    @Override
    public String savepath() {
        return null;
    }

    /**
     * Default JSON body is the Jackson output of postData(); a postData() of "" becomes the
     * two-character JSON string literal.
     */
    public String postDataStr() throws Exception {
        return mapper.writeValueAsString(postData());
    }

    /**
     * Returns the encrypted body map from MessageCipher with its signature removed, or null if any
     * step throws, in which case the exception is kept in mThrowable.
     */
    @Override
    public HashMap<String, Object> post() {
        try {
            String plainJson = postDataStr();
            Logger.d("BaseProtocol", name() + "请求明文：" + plainJson);
            HashMap<String, Object> encryptedData = MessageCipher.encryptAndSign(plainJson,
                    getPublicKey(), getPrivateKey());

            Device device = new Device();
            device.deviceId = SystemInfo.getAndroidId(appContext);
            // The version code is rendered as a string; version code 57 gives "57".
            device.appVersion = "" + AppInfo.getVersionCode(appContext);
            device.pushId = MBRWalletNetConfig.INSTANCE.getPushId();
            device.system = "Android";
            device.language = MBRWalletNetConfig.INSTANCE.getLanguage();
            device.packageName = AppInfo.getPackageName(appContext);
            device.channel = MBRWalletNetConfig.INSTANCE.getChannel();
            Header header = new Header();
            header.setDevice(device);
            header.setSignType("RSA2");
            header.setSignature((String) encryptedData.get("signature"));
            // The merchant id from config must parse as a long. A non-numeric value throws
            // NumberFormatException, which lands in the catch and makes post() return null.
            header.setMerchantId(Long.parseLong(getMerchantId()));
            header.setApiVersion("0.1");
            // Milliseconds since the epoch at the moment the header is built.
            header.setTimestamp(new Date().getTime());

            String headerString = mapper.writeValueAsString(header);
            if (LibDebug.isLogOn) {
                LogUtils.log("BaseProtocol", "post()", name() + "headerString: " + headerString);
            }
            // The header JSON is UTF-8 encoded and then Base64 encoded so it fits in one header
            // value.
            String headerStringEncoded = Base64Codec.encode(headerString.getBytes("UTF-8"));
            // The signature was copied into the header above, so it is dropped from the body map
            // before return.
            encryptedData.remove("signature");
            // put replaces any earlier token value, so each post() call sends only its own header.
            mHeadMap.put("token", new ArrayList<>(Arrays.asList(headerStringEncoded)));
            return encryptedData;
        } catch (Exception e) {
            mThrowable = e;
            LogUtils.log("TestProtocol", "post()", name() + "Exception: " + e);
        }
        return null;
    }

    public MBRBaseResponse<T> parseData(String resp) throws Exception {
        return mapper.readValue(resp, innerDataType);
    }

    /**
     * Expects an outer JSON object with code, msg or message, and data. Only code "200" yields a
     * mapped response; any other code or a failed step returns null.
     */
    @Override
    public MBRBaseResponse<T> parse(String body) {
        try {
            Map<String, String> map = mapper.readValue(body, Map.class);
            String code = map.get("code");
            // msg takes precedence when both msg and message are present.
            if (map.containsKey("msg")) mMsg = map.get("msg");
            else if (map.containsKey("message")) mMsg = map.get("message");
            mCode = code;
            // A missing code leaves code null, and switching on a null String throws
            // NullPointerException, which the catch records in mThrowable.
            switch (code) {
                case "200":
                    // data must be a JSON string whose text is itself a JSON object holding
                    // signature, key, iv and cipher.
                    String dataStr = map.get("data");
                    Map<String, String> dataMap = mapper.readValue(dataStr, Map.class);
                    // The signature is checked with the configured public key before anything is
                    // decrypted; decryption below uses the private key.
                    boolean verified = MessageCipher.verifySignature(
                            dataMap.get("signature"), "RSA2", dataMap.get("key"),
                            dataMap.get("iv"), dataMap.get("cipher"), getPublicKey());
                    if (!verified) {
                        LogUtils.log("BaseProtocol", "parse()", name() + "signature verification failed");
                        return null;
                    }
                    byte[] plainDataBytes = MessageCipher.decryptContent(
                            dataMap.get("key"), dataMap.get("iv"), dataMap.get("cipher"),
                            getPrivateKey());
                    String plainData = new String(plainDataBytes, "UTF-8");
                    if (LibDebug.isLogOn) {
                        LogUtils.log("BaseProtocol", "parse()", name() + "innerDataJson: " + plainData);
                    }
                    // The decrypted text is itself a full MBRBaseResponse envelope, mapped through
                    // innerDataType into the subclass's data type.
                    MBRBaseResponse<T> response = parseData(plainData);
                    success = true;
                    return response;
                default:
                    LogUtils.log("BaseProtocol", "parse()", name() + "unknown code: " + code);
            }
        } catch (Exception e) {
            mThrowable = e;
            LogUtils.loge("BaseProtocol", "parse()", name() + "Exception: " + e);
        }
        success = false;
        return null;
    }

    public boolean isError() {
        return isResponseError();
    }

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    /**
     * True unless the last code was "200" and parse() finished mapping. For example, code "200"
     * followed by a failed decryption still reports an error because success is false.
     */
    protected boolean isResponseError() {
        return !"200".equals(mCode) || !success;
    }

    /**
     * These static accessors read MBRWalletNetConfig on every call, so a config change applies to
     * the next URL or key lookup.
     */
    public static String getHost() {
        return MBRWalletNetConfig.INSTANCE.getHost();
    }

    public static String getPayHost() {
        return MBRWalletNetConfig.INSTANCE.getPayHost();
    }

    public static String getPrivateKey() {
        return MBRWalletNetConfig.INSTANCE.getPrivateKey();
    }

    public static String getPublicKey() {
        return MBRWalletNetConfig.INSTANCE.getPublicKey();
    }

    public static String getMerchantId() {
        return MBRWalletNetConfig.INSTANCE.getMerchantId();
    }
}
