/*
 * Base DAO for encrypted, signed JSON calls to the configured host. A post or put serializes the
 * body and encrypts it through DCPEncryptor with the configured keys. It then builds a Base64
 * token from device data and the request signature, and sends the headers as one JSON value under
 * _maf_header. The reply is an EncResponse: its code is checked, its payload signature verified
 * with the public key, and the payload decrypted and parsed as a Response whose own code is
 * checked before its data is returned. Failures become MBRDaoException, and an unauthorized status
 * also posts TokenExpireEvent; init must run first to set up the mapper, context and headers.
 */
package com.calranix.network.frame.protocal;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalsavex.smart.commons.util.language.Json2Std;
import com.calranix.wallet.core.worker.JsonUtils;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ClientResource;
import com.jalsavex.smart.core.restful.Status;
import com.jalsavex.smart.frame.exception.DaoException;
import com.jalsavex.smart.frame.restdao.RestDao;
import com.calranix.network.frame.config.NetworkConfig;
import com.calranix.network.frame.event.TokenExpireEvent;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRDaoExceptionFactory;
import com.calranix.network.frame.exception.MBRError;
import com.calranix.network.frame.protocal.bean.EncResponse;
import com.calranix.network.frame.protocal.bean.Response;
import com.calranix.network.frame.security.Base64Comp;
import com.calranix.network.frame.security.DCPEncryptor;
import com.calranix.network.frame.security.bean.Device;
import com.calranix.network.frame.security.bean.DeviceExtra;
import com.calranix.network.frame.security.bean.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;

import org.greenrobot.eventbus.EventBus;

import zenratro.app.App;
import zenratro.info.AppInfo;
import zenratro.info.SystemInfo;
import zenratro.network.guard.NetworkManager;
import zenratro.zip.ZipByte;

public class BaseRestDao<T> extends RestDao<T> {
    private static final String TAG = "BaseRestDao";
    /**
     * Both the envelope code and the decrypted inner code must equal this string. Anything else,
     * including null, becomes a server-flagged error.
     */
    private static final String SUCCESS = "200";
    protected Context mContext;
    /**
     * Default headers. Each request copies them, so this map is not changed per call.
     */
    protected Map<String, Object> mHeadMap;
    protected ObjectMapper mMapper;

    @Override
    protected void init() {
        super.init();
        this.mContext = App.getAppContext();
        this.mMapper = new ObjectMapper();
        // This mapper ignores unknown JSON fields; it reads the encrypted envelope and writes
        // bodies and token headers. Decrypted responses are parsed with the Json2Std mapper
        // instead.
        this.mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mHeadMap = new HashMap();
        this.mHeadMap.put("Accept", "application/json");
        this.mHeadMap.put("Content-Type", "application/json");
    }

    @Override
    protected String getResourceUri() {
        // Sets the app language on ClientResource as a side effect each time the URI is read.
        ClientResource.setAppLanguage(NetworkConfig.INSTANCE.getLanguage());
        return NetworkConfig.INSTANCE.getHost();
    }

    protected String getPrivateKey() {
        return NetworkConfig.INSTANCE.getPrivateKey();
    }

    protected String getPublicKey() {
        return NetworkConfig.INSTANCE.getPublicKey();
    }

    protected String getMerchantId() {
        return NetworkConfig.INSTANCE.getMerchantId();
    }

    protected String getChannel() {
        return NetworkConfig.INSTANCE.getChannel();
    }

    //--------------网络操作封装
    protected String handleDelete(String path, Map<String, Object> query) throws MBRDaoException {
        // Plain, unencrypted call. The body is parsed as a raw Response and checked by the
        // single-level handleResponse.
        Response<String> ret = new Response();
        try {
            ret = (Response) delete(path, query, ret.getClass());
        } catch (DaoException e) {
            // handleException throws for every non-null exception, so handleResponse only ever
            // sees what delete returned.
            handleException(e);
        }
        return handleResponse(ret);
    }

    protected <R> R handlePut(T postData, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        // Sends to the host URI itself with no query, on a copy of the default headers that
        // handleRequest then extends.
        return handlePut(getResourceUri(), null, postData, new HashMap<>(this.mHeadMap), typeReference);
    }

    protected <R> R handlePut(String path, Map<String, Object> query, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        return handlePut(path, query, null, new HashMap<>(this.mHeadMap), typeReference);
    }

    protected <R> R handlePut(String path, Map<String, Object> query, Object postData, Map<String, Object> headerOptions, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        return handlePut(path, query, postData, headerOptions, typeReference, true);
    }

    protected <R> R handlePut(String path, Map<String, Object> query, Object postData, Map<String, Object> headerOptions, TypeReference<Response<R>> typeReference, boolean isSignature) throws MBRDaoException {
        EncResponse ret = null;
        try {
            // A null header map is replaced with a new one. handleRequest runs as an argument
            // before put, so _maf_header is already in headerMap when the request is sent.
            Map<String, Object> headerMap = (headerOptions == null) ? new HashMap<>() : headerOptions;
            //注：header可以为null
            ret = put(path, handleRequest(path, postData, headerMap), query, EncResponse.class, headerMap);
        } catch (Exception e) {
            // Catches both encryption or token errors from handleRequest and transport errors from
            // put.
            handleException(e);
        }
        return handleResponse(path, ret, typeReference);
    }

    protected <R> R handlePost(Object postData, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        // Null headers here become a fresh map in the full overload.
        return handlePost(getResourceUri(), null, postData, null, typeReference);
    }

    protected <R> R handlePost(String path, Object postData, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        return handlePost(path, null, postData, null, typeReference);
    }

    protected <R> R handlePost(String path, Map<String, Object> query, Object postData, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        return handlePost(path, query, postData, null, typeReference);
    }

    protected <R> R handlePost(String path, Map<String, Object> query, Object postData, Map<String, Object> headerOptions, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        return handlePost(path, query, postData, headerOptions, typeReference, true);
    }

    protected <R> R handlePost(String path, Map<String, Object> query, Object postData, Map<String, Object> headerOptions, TypeReference<Response<R>> typeReference, boolean isSignature) throws MBRDaoException {
        EncResponse ret = null;
        try {
            Map<String, Object> headerMap = (headerOptions == null) ? new HashMap<>() : headerOptions;
            //注：header可以为null
            ret = post(path,
                    handleRequest(path, postData, headerMap),
                    query,
                    EncResponse.class,
                    headerMap);
        } catch (Exception e) {
            handleException(e);
        }
        return handleResponse(path, ret, typeReference);
    }


    protected Object handleRequest(String path, Object postData, Map<String, Object> headerOptions) throws Exception {
        // The handle methods never pass null, so this check only guards direct calls from
        // subclasses.
        if (headerOptions == null) {
            throw new MBRDaoException(new MBRError(MBRError.PARAM_ERROR.getCode(), "headerOptions is null"));
        }

        // Built from a copy, so the token never lands in mHeadMap.
        Map<String, Object> headers = new HashMap<>();
        headers.putAll(this.mHeadMap);

        // The returned map holds the encrypted body plus a signature entry that the token needs.
        HashMap<String, Object> encData = encData(path, postData);
        // Subclasses decide whether the token travels in the body or in the header set. Either way
        // it is built before the signature is removed below.
        if (isPostHeaderToBody()) {
            encData.put("token", getTokenHeader(encData));
        } else {
            headers.put("token", getTokenHeader(encData));
        }
        // All headers, including the token unless it went into the body, are packed into one JSON
        // object under _maf_header in the caller's map.
        headerOptions.put("_maf_header", JsonUtils.map2jsonObj(headers));
        // the signature travels inside the token, not in the body
        encData.remove("signature");

        return encData;
    }

    /**
     * A null response gives an error with a null code and the text "response is null". A non-"200"
     * code gives a server-flagged error with the response's code and message.
     */
    protected <R> R handleResponse(Response<R> response) throws MBRDaoException {
        if (response == null) {
            throw MBRDaoExceptionFactory.error("response is null");
        }

        if (!SUCCESS.equals(response.getCode())) {
            throw MBRDaoExceptionFactory.error(
                    new MBRError(response.getCode(), response.getResponseMsg(), true));
        }

        return response.getData();
    }

    /**
     * Checks twice: first the outer envelope code, then the code inside the decrypted Response.
     */
    protected <R> R handleResponse(String path, EncResponse encResponse, TypeReference<Response<R>> typeReference) throws MBRDaoException {
        if (encResponse == null) {
            throw MBRDaoExceptionFactory.error("response is null");
        }

        if (!SUCCESS.equals(encResponse.getCode())) {
            throw MBRDaoExceptionFactory.error(
                    new MBRError(encResponse.getCode(), encResponse.getResponseMsg(), true));
        }

        Response<R> response = null;
        try {
            String json = decryptData(path, encResponse);
            response = jsonToObject(typeReference, json);
        } catch (Exception e) {
            // Any decryption or parsing failure is wrapped. An MBRDaoException from decryptData
            // keeps its error, such as RESPONSE_DECRYPT_ERROR, because the wrapping constructor
            // copies it.
            throw MBRDaoExceptionFactory.error(e);
        }

        if (response == null) {
            throw MBRDaoExceptionFactory.error("decrypt response is null");
        }
        if (!SUCCESS.equals(response.getCode())) {
            throw MBRDaoExceptionFactory.error(
                    new MBRError(response.getCode(), response.getResponseMsg(), true));
        }

        return response.getData();
    }

    /**
     * A null exception only logs and returns, so the caller goes on to handleResponse with a null
     * result and gets the "response is null" error.
     */
    protected void handleException(Exception e) throws MBRDaoException {
        if (e == null) {
            Logger.d(TAG, "exception == null");
            return;
        }
        if (!(e instanceof DaoException)) {
            // Non-library exceptions are wrapped; an MBRDaoException thrown earlier keeps its
            // error this way.
            throw new MBRDaoException(e);
        }

        DaoException daoError = (DaoException) e;
        Status status = daoError.getStatus();
        // Statuses are compared by numeric code. On unauthorized the event is posted before
        // throwing, and in both branches the wrapper keeps the Status so status text can be shown.
        if (status != null && status.getCode() == Status.CLIENT_ERROR_UNAUTHORIZED.getCode()) {
            EventBus.getDefault().post(new TokenExpireEvent());
            throw MBRDaoExceptionFactory.error(daoError);
        }
        throw MBRDaoExceptionFactory.error(e);
    }

    //--------------------加解密
    protected String decryptData(String method, EncResponse encResponse) throws Exception {
        String data = encResponse.getData(); //EncRRes

        //返回值的EncRRes数据进行解码
        Map RRResMap = this.mMapper.readValue(data, Map.class); //RRResMap: {"key":String, "iv":String, "cipher":String, "signature":String}
        // The signature over key, iv and cipher is checked with the configured public key before
        // anything is decrypted.
        boolean verifySign = DCPEncryptor.verifySignature(
                (String) RRResMap.get("signature"), "RSA2",
                (String) RRResMap.get("key"),
                (String) RRResMap.get("iv"),
                (String) RRResMap.get("cipher"),
                getPublicKey());
        if (!verifySign) {
            Logger.e(TAG, "handleResponse signature verification failed");
            throw MBRDaoExceptionFactory.error(MBRError.RESPONSE_DECRYPT_ERROR);
        }

        // Decryption uses the configured private key.
        byte[] datas = DCPEncryptor.decrypt(
                (String) RRResMap.get("key"),
                (String) RRResMap.get("iv"),
                (String) RRResMap.get("cipher"),
                getPrivateKey());
        String innerDataJson = new String(datas, "UTF-8"); //Response json字符串
        // Only the length is logged, not the decrypted content.
        Logger.i(TAG, "handleResponse innerDataJson length: " + innerDataJson.length());
        return innerDataJson;
    }

    protected HashMap<String, Object> encData(String method, Object inpuData) throws Exception {
        // A null body serializes to the JSON text null.
        String data = this.mMapper.writeValueAsString(inpuData);
        return DCPEncryptor.encrypt(data, getPublicKey(), getPrivateKey());
    }

    protected String getTokenHeader(HashMap<String, Object> encData) throws Exception {
        // The basic device fields are always sent. The extra block below is added only when
        // isPostDeviceExtra returns true.
        Device device = new Device();
        device.channel = getChannel();
        device.pushId = NetworkConfig.INSTANCE.getPushId();
        device.language = NetworkConfig.INSTANCE.getLanguage();

        device.deviceId = SystemInfo.getAndroidId(this.mContext);
        device.appVersion = "" + AppInfo.getVersionCode(this.mContext);
        device.system = "Android";
        device.packageName = AppInfo.getPackageName(this.mContext);
        if (isPostDeviceExtra()) {
            device.systemLanguage = "" + Locale.getDefault();
            device.resolution = SystemInfo.getScreenWidth(this.mContext) + "x" + SystemInfo.getScreenHeight(this.mContext);
            device.model = Build.MODEL;
            device.systemVersion = "" + Build.VERSION.SDK_INT;
            device.imsi = SystemInfo.getIMSI(this.mContext);
            device.appSign = AppInfo.getManifestFileMd5(this.mContext);
            device.net = NetworkManager.getActiveNetworkName(this.mContext);

            device.extra = getDeviceExtra();
        }

        Header header = new Header();
        header.setDevice(device);
        header.setSignType("RSA2");
        // Carries the signature produced in encData, which is why handleRequest builds the token
        // before removing signature from the body.
        header.setSignature((String) encData.get("signature"));
        header.setApiVersion("0.1");
        // The timestamp is in epoch milliseconds, taken when the token is built.
        header.setTimestamp(new Date().getTime());
        // The merchant id must parse as a decimal long. A null or non-numeric value throws
        // NumberFormatException, which the handle methods wrap as MBRDaoException.
        header.setMerchantId(Long.parseLong(getMerchantId()));
        // The header JSON is encoded as UTF-8 bytes, then Base64-encoded with Base64Comp.
        return Base64Comp.encodeToString(this.mMapper.writeValueAsString(header).getBytes("UTF-8"));
    }

    protected String getDeviceExtra() throws Exception {
        DeviceExtra device = DeviceExtra.create(this.mContext);
        String json = this.mMapper.writeValueAsString(device);
        byte[] srcBytes = json.getBytes();
        // The JSON is compressed at the best level and then Base64-encoded with DEFAULT, which
        // breaks the output into lines.
        byte[] zipbytes = ZipByte.zip(srcBytes, Deflater.BEST_COMPRESSION, false);
        return Base64.encodeToString(zipbytes, Base64.DEFAULT);
    }

    /**
     * Without a type reference, the JSON is read as a Response<String> and cast.
     */
    protected <R> Response<R> jsonToObject(TypeReference<Response<R>> typeReference, String json) throws Exception {
        if (typeReference == null) {
            return (Response) Json2Std.getObectMapper().readValue(json, new TypeReference<Response<String>>() {
            });
        }

        return Json2Std.getObectMapper().readValue(json, typeReference);
    }

    /**
     * Override to return true to send the token inside the encrypted body map instead of under
     * _maf_header.
     */
    protected boolean isPostHeaderToBody() {
        return false;
    }

    /**
     * Override to return true to add locale, screen, model, network, IMSI, app signature and
     * compressed DeviceExtra data to the token.
     */
    protected boolean isPostDeviceExtra() {
        return false;
    }
}
