/*
 * Static helpers for a REST client. They build request bodies from a string, an object, a
 * parameter map or upload files; read response bodies as text; turn network-layer exceptions into
 * ResourceException with a matching Status; and handle header, cookie, User-Agent and language
 * values. genTypedOutput chooses the kind of body, while fields and turnObjToMap flatten objects
 * and maps into string pairs for forms and multipart. The only shared state is the volatile
 * appLanguage.
 */
package com.jalsavex.smart.core.restful;

import com.jalsavex.smart.network.exception.NetworkException;
import com.jalsavex.smart.network.exception.NoConnectionException;
import com.jalsavex.smart.network.exception.PerformException;
import com.jalsavex.smart.network.exception.TimeoutException;
import com.jalsavex.smart.network.mine.TypedByteArray;
import com.jalsavex.smart.network.mine.TypedFormUrlEncoded;
import com.jalsavex.smart.network.mine.TypedMultipart;
import com.jalsavex.smart.network.mine.TypedOutput;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * ClientResource 的辅助方法：请求体的生成、响应的读取与转换、错误的转换、头字段处理
 */
public final class ClientResourceUtils {

    private static final String TAG = "ClientResourceUtils";

    /**
     * RFC 定义的标准头字段（小写），扩展头字段中的这些名称会被跳过
     */
    private static final Set<String> RFC_HEAD_FIELDS = new HashSet<String>(Arrays.asList(
            "accept", "accept-charset", "accept-encoding", "accept-language", "accept-ranges",
            "age", "allow", "authorization", "cache-control", "connection", "content-encoding",
            "content-language", "content-length", "content-location", "content-md5",
            "content-range", "content-type", "cookie", "date", "etag", "expect", "expires",
            "from", "host", "if-match", "if-modified-since", "if-none-match", "if-range",
            "if-unmodified-since", "last-modified", "location", "max-forwards", "pragma",
            "proxy-authenticate", "proxy-authorization", "range", "referer", "retry-after",
            "server", "set-cookie", "te", "trailer", "transfer-encoding", "upgrade",
            "user-agent", "vary", "via", "warning", "www-authenticate"));

    /**
     * Volatile, so a language set on one thread is seen by requests built on another; a null or
     * blank value means the system locale is used.
     */
    private static volatile String appLanguage;

    private ClientResourceUtils() {
    }

    public static boolean isEmptyString(String str) {
        // A string of only whitespace counts as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static void setAppLanguage(String locale) {
        appLanguage = locale;
    }

    /**
     * @return 设置过的应用语言，未设置时为系统语言（如 zh-CN）
     */
    public static String getAppMafAcceptLanguage() {
        String language = appLanguage;
        if (!isEmptyString(language)) {
            return language;
        }
        Locale locale = Locale.getDefault();
        if (isEmptyString(locale.getCountry())) {
            return locale.getLanguage();
        }
        // For example, Locale zh_CN gives "zh-CN", while a locale with no country such as "en"
        // gives "en".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * @return ASCII 0x20(空格) 到 126('~') 的全部字符，作为 Uri.encode 的不编码字符集
     */
    public static String getCharsInASCII20To126() {
        // There are 126 − 32 + 1 = 95 characters, so the builder never grows.
        StringBuilder sb = new StringBuilder(95);
        for (char c = 0x20; c <= 126; c++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 在默认 User-Agent 之后拼接扩展的 User-Agent
     */
    public static String appendUserAgent(String defaultUserAgent, String secondUA) {
        // For example, ("Dalvik/2", "App/1") gives "Dalvik/2 App/1". A blank default returns
        // secondUA as it is, even when that is null or blank.
        if (isEmptyString(defaultUserAgent)) {
            return secondUA;
        }
        if (isEmptyString(secondUA)) {
            return defaultUserAgent;
        }
        return defaultUserAgent + " " + secondUA;
    }

    public static boolean isRfcDefinedHeadField(String key) {
        return key != null && RFC_HEAD_FIELDS.contains(key.trim().toLowerCase(Locale.US));
    }

    /**
     * @return "name1=value1; name2=value2"，没有cookie时为null
     */
    public static String turnCookieListToString(List<NameValuePair> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : cookies) {
            // Pairs with a null or blank name are skipped, and a null value is written as "name=".
            // If every pair is skipped, the result is "" rather than null.
            if (pair == null || isEmptyString(pair.getName())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        return sb.toString();
    }

    /**
     * 读取并关闭响应体，按响应的字符集解码（默认UTF-8）
     *
     * @return 响应体文本；没有响应或响应体时为null
     */
    public static String readFromInputStream(HttpResponse response) throws ResourceException {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        try {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            LogHandler.w(TAG, "readFromInputStream IOException " + e.getMessage());
            // A read failure becomes a connection-failed status, with the IOException kept as the
            // cause.
            ResourceException re = new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED);
            re.initCause(e);
            throw re;
        }
    }

    /**
     * 将网络层异常转换为 ResourceException：非2xx响应保留其状态码和服务端错误信息，
     * 超时、无连接等转换为对应的连接错误状态
     */
    public static ResourceException toResourceException(PerformException e) {
        ResourceException re;
        if (e instanceof NetworkException) {
            NetworkException ne = (NetworkException) e;
            HttpResponse response = ne.getResponse();
            // The reason phrase comes from the status line, and "" is used when there is none. The
            // status code itself comes from the exception, not the response.
            String reason = response != null && response.getStatusLine() != null
                    ? response.getStatusLine().getReasonPhrase() : null;
            re = new ResourceException(new Status(ne.getStatusCode(), reason == null ? "" : reason));
            String body = null;
            HttpEntity entity = response == null ? null : response.getEntity();
            if (entity != null) {
                try {
                    // Failing to read the error body is only logged; the exception is still
                    // returned, without extra error information.
                    body = EntityUtils.toString(entity, "UTF-8");
                } catch (Exception ex) {
                    LogHandler.w(TAG, "read error body failed " + ex.getMessage());
                }
            }
            if (!isEmptyString(body)) {
                re.setExtraErrorInfo(ExtraErrorInfo.toObject(body));
            }
        } else if (e instanceof TimeoutException) {
            re = new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT);
        } else if (e instanceof NoConnectionException) {
            // A cause of UnknownHostException means the host name could not be resolved, which
            // gets its own status.
            if (e.getCause() instanceof UnknownHostException) {
                re = new ResourceException(Status.CLIENT_ERROR_UNKNOWN_HOST);
            } else {
                re = new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED);
            }
        } else {
            // A null exception also ends up here, because instanceof is false for null; it gets
            // the unknown status and no cause.
            re = new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN);
        }
        if (e != null) {
            re.initCause(e);
        }
        return re;
    }

    public static <T> T stringToObj(String str, Class<T> resultClass) throws ResourceException {
        return new JacksonJsonConverter().toObject(str, resultClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> T stringToObj(String str, IJsonConverter jsonConverter) throws ResourceException {
        try {
            return (T) jsonConverter.toObject(str);
        } catch (RuntimeException e) {
            throw ResourceException.createJsonConvertException(str, e);
        }
    }

    /**
     * 生成请求体：有上传文件时为 multipart；JSON 类型时为文本或对象/参数表的 JSON；
     * 表单类型时为参数表和对象属性组成的表单
     */
    public static TypedOutput genTypedOutput(ParamsType paramsType, String paramsString, Object paramsObj,
                                             Map<String, String> paramsMap, Map<String, File> uploadFileMap)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ResourceException {
        // Upload files take priority over paramsType and paramsString. With any file present the
        // body is multipart, built from the object and map fields only, and paramsString is
        // ignored.
        if (uploadFileMap != null && !uploadFileMap.isEmpty()) {
            TypedMultipart multipart = new TypedMultipart();
            for (Map.Entry<String, String> entry : fields(paramsObj, paramsMap).entrySet()) {
                multipart.addStringPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : uploadFileMap.entrySet()) {
                // File entries with a null name or a null file are skipped.
                if (entry.getKey() != null && entry.getValue() != null) {
                    multipart.addFilePart(entry.getKey(), entry.getValue());
                }
            }
            return multipart;
        }
        if (paramsType == ParamsType.FORM) {
            // A non-blank form string is sent unchanged with the form MIME type, and the object
            // and map are ignored.
            if (!isEmptyString(paramsString)) {
                return TypedByteArray.ofString(new TypedFormUrlEncoded().mimeType(), paramsString);
            }
            TypedFormUrlEncoded form = new TypedFormUrlEncoded();
            for (Map.Entry<String, String> entry : fields(paramsObj, paramsMap).entrySet()) {
                form.addStringParam(entry.getKey(), entry.getValue());
            }
            return form;
        }
        // JSON
        if (!isEmptyString(paramsString)) {
            return TypedByteArray.ofString(TypedByteArray.MIME_JSON, paramsString);
        }
        if (paramsObj != null) {
            return TypedByteArray.ofString(TypedByteArray.MIME_JSON,
                    new JacksonJsonConverter().toJsonString(paramsObj));
        }
        if (paramsMap != null && !paramsMap.isEmpty()) {
            return TypedByteArray.ofString(TypedByteArray.MIME_JSON,
                    new JacksonJsonConverter().toJsonString(paramsMap));
        }
        // When no input is given, the result is an empty form body.
        return new TypedFormUrlEncoded();
    }

    /**
     * 参数表和对象属性合并为字符串键值对，参数表中的值优先
     */
    private static Map<String, String> fields(Object paramsObj, Map<String, String> paramsMap)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Object properties go in first, so map entries with the same key replace them. For
        // example, an object with id=1 and a map with id=2 send "2".
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (paramsObj != null) {
            result.putAll(turnObjToMap(paramsObj));
        }
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * 将对象转换为字符串键值对：Map 取其非空项，其它对象取公开 getter（getXxx/isXxx）的非空值
     */
    public static Map<String, String> turnObjToMap(Object entityBody)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Both kinds of input end up as string values through toString.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (entityBody == null) {
            return result;
        }
        if (entityBody instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) entityBody).entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            return result;
        }
        Class<?> clazz = entityBody.getClass();
        for (Method method : clazz.getMethods()) {
            // Static methods, methods with parameters, and Object's own methods such as getClass
            // are skipped, so "class" never becomes a key.
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            String property;
            // The length checks keep bare "get" and "is" from producing an empty property name.
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            } else {
                continue;
            }
            // A getter that throws surfaces here as InvocationTargetException and is passed to the
            // caller.
            Object value = method.invoke(entityBody);
            if (value != null) {
                // Only the first letter is lowered, so getUserName gives "userName" and getURL
                // gives "uRL". Null values are left out, and key order follows getMethods, which
                // Java does not fix.
                result.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), value.toString());
            }
        }
        return result;
    }
}
