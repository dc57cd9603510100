/*
 * Builds one HTTP request to a resource URI that may hold ${name} placeholders, sends it, and
 * returns the response body as a string or as a converted object. The constructor picks a network
 * client and seeds the NetworkRequest with timeouts, zero retries, Accept, Accept-Language, an
 * optional User-Agent and B3 trace headers. Callers then add fields, cookies, headers, options and
 * placeholder bindings. PUT, POST and PATCH call setOutput to turn the fields into a body, then
 * every verb calls handleRequestString, which runs handleRequest. handleRequest queues a method
 * interceptor, the application interceptors from SecurityDelegate and a network interceptor, and
 * hands them to InterceptorExecutor. Placeholders are resolved late, inside the method
 * interceptor, from instance bindings first and then the static global map.
 */
package com.jalsavex.smart.core.restful;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.jalsavex.smart.commons.util.language.Json2Std;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.interceptor.Interceptor;
import com.jalsavex.smart.core.interceptor.InterceptorExecutor;
import com.jalsavex.smart.core.security.IExtendedRequestDelegate;
import com.jalsavex.smart.core.security.SecurityDelegate;
import com.jalsavex.smart.network.HttpExtendInfo;
import com.jalsavex.smart.network.Method;
import com.jalsavex.smart.network.NetworkClientManager;
import com.jalsavex.smart.network.NetworkClientOkImpl;
import com.jalsavex.smart.network.NetworkRequest;
import com.jalsavex.smart.network.exception.PerformException;
import com.jalsavex.smart.network.mine.TypedOutput;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 使用说明：<br>
 * 1、先实例化ClientResource对象<br>
 * 2、本类提供了自动将POJO对象序列化为JSON字符串,自动将JSON字符串反序列化为POJO对象(需要实现IJsonConverter接口)<br>
 * 3、本类提供了方便的设置请求参数接口<br>
 * 4、 3过程操作后以方法名无参数形式[如：final String get()]返回数据<br>
 * 5、  3 过程操作后以方法名带参数形式[如：final <T> T get(Class<T> resClass)]返回数据<br>
 * <br>
 */
public class ClientResource {

    /**
     * The constructor passes this to setRetryAttempts, so a request is not retried unless a caller
     * raises the count afterwards.
     */
    public static final int DEFAULT_MAX_NUM_RETRIES = 0;
    public static final int MAX_RETRY_TIME = 5;
    /**
     * Shared by all instances. The constructor adds it as the User-Agent header when it is
     * non-empty, and handleUserHeader uses it at send time as the base that _maf_user_agent is
     * appended to.
     */
    private static String defaultUserAgent;
    /**
     * Process-wide placeholder values, applied by getURIBindMap after the instance bindings.
     * Instance bindings replace their placeholders first, so a key bound both ways ends up with
     * the instance value.
     */
    private static ConcurrentHashMap<String, Object> globalBindMaps = new ConcurrentHashMap<String, Object>(1);
    /**
     * Template kept unchanged; getURIBindMap and getURI always work from this raw form, so
     * bindings can change between calls.
     */
    private String resourceUri; // URI 统一资源标识符
    /**
     * Per-instance placeholder values. A null value is allowed here and is substituted as an empty
     * string.
     */
    private Map<String, Object> bindMaps = new HashMap<String, Object>(1);
    /**
     * Key-value fields for the body. addField(String, String) drops pairs whose key or value is
     * null.
     */
    private Map<String, String> paramsMap; // 请求参数
    /**
     * Accumulated by setCookie and joined into a single Cookie header by the network interceptor
     * when the request is sent.
     */
    private List<NameValuePair> cookies;
    private ParamsType paramsType = ParamsType.JSON; // 请求内容类型（JSON \ 表单） 默认为JSON
    /**
     * This and the fields around it are the body sources that setOutput hands together to
     * ClientResourceUtils.genTypedOutput, along with paramsType; how they combine is decided
     * there.
     */
    private Object paramsObj;
    private String paramsString;
    private Map<String, File> uploadFileMap;
    /**
     * Created once in the constructor from the raw template. Every setter writes into it, and the
     * method interceptor later resets its URL to the bound URI.
     */
    private NetworkRequest request;
    /**
     * Chosen in the constructor: the manager's default client when appId is blank, otherwise one
     * keyed by appId and tag.
     */
    private NetworkClientOkImpl networkClient;
    /**
     * Default for handleRequest(int). When true, the network interceptor calls
     * SecurityDelegate.handleBeforeSend before finalHandleBeforeSend.
     */
    private boolean useBeforeSend = true;
    /**
     * Created lazily by getTraceId and then kept, so the trace id and span id stay stable for this
     * instance.
     */
    private String traceId;
    /**
     * Holds 1 or 0 and is written as the X-B3-Sampled header value by getTraceInfo.
     */
    private int sampled = 1;
    /**
     * The list that InterceptorExecutor reads through getInterceptors. handleRequest appends, in
     * order, the method interceptor, the application interceptors and then the network
     * interceptor.
     */
    private List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Network-level interceptors copied from SecurityDelegate by handleRequest and exposed through
     * getNetworkInterceptors.
     */
    private List<Interceptor> networkInterceptors = new ArrayList<>();

    /**
     * Stays null until setOptions gets a non-null map. The keys read here are
     * _maf_no_authorization, _maf_user_agent, _maf_header and the three X-B3 trace keys.
     */
    private Map<String, Object> options;

    public boolean isUseBeforeSend() {
        return useBeforeSend;
    }

    public void setUseBeforeSend(boolean useBeforeSend) {
        this.useBeforeSend = useBeforeSend;
    }

    /**
     * 使用默认的 network client 进行实例化
     *
     * @param uri Resource
     */
    public ClientResource(String uri) {
        this(uri, null, null);
    }

    public ClientResource(String uri, String appId, String tag) {
        this(uri, appId, tag, null);
    }

    /**
     * A null or blank appId (for example "  ") gets the manager's default client through a null
     * info. The timeouts go through the guarded setters, so 10000 ms connect and 60000 ms read
     * take effect. Trace headers passed in are used as given. A null or empty list makes the
     * instance generate its own, which also fixes its traceId at construction time.
     */
    public ClientResource(String uri, String appId, String tag,
            List<Header> traceHeaders) {
        // 为应用生成一个network client
        if (appId == null || appId.trim().length() == 0) {
            networkClient = NetworkClientManager.instance()
                    .getNetworkClient(null);
        } else {
            HttpExtendInfo info = new HttpExtendInfo(appId, tag);
            networkClient = NetworkClientManager.instance()
                    .getNetworkClient(info);
        }

        resourceUri = uri;
        // The request must exist before the setter calls below, because each of them writes into
        // it.
        request = NetworkRequest.url(resourceUri);
        setConnectionTimeout(10000);
        setReadTimeout(60000);
        setRetryAttempts(DEFAULT_MAX_NUM_RETRIES);
        // addHeader drops the header when the language string is null or empty, so a request may
        // go out without Accept-Language.
        addHeader("Accept-Language", ClientResourceUtils.getAppMafAcceptLanguage());
        addHeader("Accept", "application/json");
        Log.d("ClientResource", "Accept-Language: " + ClientResourceUtils.getAppMafAcceptLanguage());

        if (!TextUtils.isEmpty(defaultUserAgent)) {
            addHeader("User-Agent", defaultUserAgent);
        }
        if (traceHeaders == null || traceHeaders.isEmpty()) {
            Log.i("ClientResource", "构造 ClientResource 时 trace 相关信息由 ClientResource 自己设置");
            addHeader(getTraceInfo());
        } else {
            Log.i("ClientResource", "构造 ClientResource 时 trace 相关信息由外部传入");
            addHeader(traceHeaders);
        }
    }

    /**
     * The network interceptor passes this value to request.optimizeDns. Subclasses can override it
     * to turn the option off.
     */
    protected boolean isOptimizeDns() {
        return true;
    }

    /**
     * 可以设置请求扩展参数
     * <ul>
     *     <li>_maf_no_authorization   true/false</li>
     * </ul>
     *
     * @param options 扩展参数
     * @return 本对象
     */
    public final ClientResource setOptions(Map<String, Object> options) {
        // Merges rather than replaces: a later map overwrites keys it shares with an earlier one
        // and leaves the other keys in place. A null argument leaves options as they were,
        // possibly still null.
        if (options != null) {
            if (this.options == null) {
                this.options = new HashMap<String, Object>();
            }
            this.options.putAll(options);
        }
        return this;
    }

    public final Map<String, Object> getOptions() {
        return options;
    }

    /**
     * 设置请求内容类型 JSON 或者表单提交
     *
     * @param paramsType ParamsType
     * @return 本对象
     */
    public final ClientResource setParamsType(ParamsType paramsType) {
        this.paramsType = paramsType;
        return this;
    }

    /**
     * 往网络请求中添加K-V键值对形式的参数
     *
     * @param key   参数名
     * @param value 参数值
     * @return 本对象
     */
    public final ClientResource addField(String key, String value) {
        // The map is created before the null check, so getParamsMap is non-null after any call,
        // even one that stored nothing.
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        }
        if (key == null || value == null) {
            return this;
        }
        paramsMap.put(key, value);
        return this;
    }

    /**
     * 上传文件
     *
     * @param key   文件名称
     * @param value 文件
     * @return 本对象
     */
    public final ClientResource addField(String key, File value) {
        // Stores the key and file as given, including nulls. A second file under the same key
        // replaces the first.
        if (uploadFileMap == null) {
            uploadFileMap = new HashMap<String, File>();
        }
        uploadFileMap.put(key, value);
        return this;
    }

    /**
     * 添加K-V键值对形式的参数
     *
     * @param params map key-value 键值对
     * @return 本对象
     */
    public final ClientResource addField(Map<String, String> params) {
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        }
        // params must not be null, because HashMap.putAll throws NullPointerException on a null
        // map. Keys already present are overwritten.
        paramsMap.putAll(params);
        return this;
    }

    /**
     * 设置参数
     *
     * @param obj Object
     * @return 本对象
     */
    public final ClientResource addField(Object obj) {
        // Only the most recent object is kept; a later call replaces it.
        this.paramsObj = obj;
        return this;
    }

    /**
     * 设置参数
     *
     * @param str JSON Or Text
     * @return 本对象
     */
    public final ClientResource addField(String str) {
        // Only the most recent string is kept; a later call replaces it.
        this.paramsString = str;
        return this;
    }

    /**
     * 设置重试次数
     *
     * @param value 重试次数
     */
    public final void setRetryAttempts(int value) {
        // Writes into the retry policy of this instance's request, so it only affects requests
        // sent through this object.
        request.getRetryPolicy().setMaxNumRetries(value);
    }

    /**
     * 设置每次重试之前等待的时间[单位：毫秒]
     *
     * @param value delay
     */
    public final void setRetryDelay(int value) {
        request.getRetryPolicy().setRetryWaitTime(value);
    }

    /**
     * 设置网络连接超时时间
     *
     * @param time 超时时间 单位 毫秒
     */
    public final void setConnectionTimeout(int time) {
        // Zero or negative values are ignored and leave the previous timeout in place, which is
        // 10000 ms after construction.
        if (time <= 0) {
            return;
        }
        request.timeoutMs(time);
    }

    /**
     * 设置网络读超时时间
     *
     * @param time 超时时间 单位 毫秒
     */
    public final void setReadTimeout(int time) {
        // Zero or negative values are ignored and leave the previous read timeout in place, which
        // is 60000 ms after construction.
        if (time <= 0) {
            return;
        }
        request.readTimeoutMs(time);
    }

    /**
     * 添加HTTP Header头部属性，参数名或参数值为空时忽略
     *
     * @param key   参数名
     * @param value 参数值
     */
    public final void addHeader(String key, String value) {
        // Skips a null or empty name or value, so a missing setting never produces a header with
        // an empty value.
        if (ClientResourceUtils.isEmptyString(key)
                || ClientResourceUtils.isEmptyString(value)) {
            return;
        }
        request.addHeader(key, value);
    }

    /**
     * 添加Header头部属性
     *
     * @param headers Header List
     */
    public final void addHeader(List<Header> headers) {
        // Unlike the key-value form, the list is passed through without any filtering.
        request.addHeaders(headers);
    }

    /**
     * 获取当前请求的Header头部属性
     *
     * @return Header List
     */
    public final List<Header> getHeader() {
        // handleUserHeader reads this list to drop extra headers whose names already exist on the
        // request.
        return request.getHeaders();
    }

    /**
     * 设置某个业务的cookie
     *
     * @param key   参数名
     * @param value 参数值
     */
    public final void setCookie(String key, String value) {
        // Empty names or values are ignored. Otherwise the pair is wrapped in a one-element list
        // and added through the list form.
        if (ClientResourceUtils.isEmptyString(key)
                || ClientResourceUtils.isEmptyString(value)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new NameValuePair(key, value));
        setCookie(params);
    }

    /**
     * 设置某个业务的cookie
     *
     * @param paramList 参数list，Name/Value对
     */
    public final void setCookie(List<NameValuePair> paramList) {
        // Cookies accumulate across calls and are never merged, so setting the same name twice
        // leaves both pairs in the list.
        if (paramList == null || paramList.isEmpty()) {
            return;
        }

        if (cookies == null) {
            cookies = new ArrayList<NameValuePair>();
        }
        cookies.addAll(paramList);
    }

    /**
     * 绑定URL参数
     *
     * @param key   参数名称
     * @param value 参数值
     */
    public final void bindArgument(String key, Object value) {
        // A null value is stored and later substituted as an empty string. The global form rejects
        // null values instead.
        if (ClientResourceUtils.isEmptyString(key)) {
            return;
        }
        bindMaps.put(key, value);
    }

    /**
     * 批量绑定URL参数
     *
     * @param maps 键值对
     */
    public final void bindArgument(Map<String, Object> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        bindMaps.putAll(maps);
    }

    /**
     * 绑定 全局的 URL参数
     * <br/>
     *
     * @param key   参数名称
     * @param value 参数值
     */
    public static void bindGlobalArgument(String key, Object value) {
        if (ClientResourceUtils.isEmptyString(key)) {
            return;
        }
        // Null values are rejected because ConcurrentHashMap throws NullPointerException on a null
        // value.
        if (value == null) {
            return;
        }
        globalBindMaps.put(key, value);
    }

    /**
     * 批量绑定 全局的 URL参数
     *
     * @param maps 键值对
     */
    public static void bindGlobalArgument(Map<String, Object> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        // A map holding a null key or value makes ConcurrentHashMap.putAll throw
        // NullPointerException.
        globalBindMaps.putAll(maps);
    }

    /**
     * 删除绑定URL参数
     *
     * @param key 参数名称
     */
    public final void delBindArgument(String key) {
        if (ClientResourceUtils.isEmptyString(key)) {
            return;
        }
        bindMaps.remove(key);
    }

    /**
     * 批量删除绑定URL参数
     *
     * @param maps 键值对
     */
    public final void delBindArgument(Map<String, Object> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        // Only the keys of the given map are used; its values are ignored.
        for (String key : maps.keySet()) {
            bindMaps.remove(key);
        }
    }

    /**
     * 删除 全局的 URL参数
     *
     * @param key 参数名称
     */
    public static void delbindGlobalArgument(String key) {
        if (ClientResourceUtils.isEmptyString(key)) {
            return;
        }
        globalBindMaps.remove(key);
    }

    /**
     * 批量删除 全局的 URL参数
     *
     * @param maps 键值对
     */
    public static void delbindGlobalArgument(Map<String, Object> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }
        for (String key : maps.keySet()) {
            globalBindMaps.remove(key);
        }
    }

    /**
     * 获取URI，未绑定的 ${...} 占位符会被去掉
     */
    public final String getURI() {
        // Example: template /users/${uid}/orders/${oid} with only uid=7 bound gives
        // /users/7/orders/${oid} from getURIBindMap. The regex then removes ${oid}, leaving
        // /users/7/orders/.
        return getURIBindMap().replaceAll("\\$\\{[^}]*\\}", "");
    }

    /**
     * 绑定参数，或使用默认值
     *
     * @return uri
     */
    public final String getURIBindMap() {
        // String.replace substitutes every literal occurrence of ${key}, so a placeholder used
        // twice is filled twice, and regex characters in keys have no special meaning.
        String uri = resourceUri;

        if (bindMaps.size() > 0) {
            for (String key : bindMaps.keySet()) {
                uri = uri.replace("${" + key + "}",
                        getArgumentString(bindMaps, key));
            }
        }
        if (globalBindMaps.size() > 0) {
            for (String key : globalBindMaps.keySet()) {
                uri = uri.replace("${" + key + "}",
                        getArgumentString(globalBindMaps, key));
            }
        }
        return uri;
    }

    private String getArgumentString(Map<String, Object> map, String key) {

        // Maps a missing key or a null value to "" and uses toString for everything else, so 7
        // becomes "7".
        return map.get(key) == null ? "" : map.get(key).toString();
    }

    /**
     * 以GET形式提交数据
     *
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     */
    public final String get() throws ResourceException {
        // GET does not call setOutput, so fields added with addField are not turned into a request
        // body here.
        String entityString = handleRequestString(Method.GET);
        return entityString;
    }

    /**
     * 以GET形式提交数据
     *
     * @param jsonConverter the json convert implement
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     */
    public final <T> T get(IJsonConverter jsonConverter)
            throws ResourceException {
        // An empty or null response body returns null instead of going to the converter.
        String entityString = handleRequestString(Method.GET);
        if (ClientResourceUtils.isEmptyString(entityString)) {
            return null;
        }
        return ClientResourceUtils.stringToObj(entityString, jsonConverter);
    }

    /**
     * 以GET形式提交数据
     *
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     */
    @SuppressWarnings("unchecked")
    public final <T> T get(Class<T> resultClass) throws ResourceException {
        String str = handleRequestString(Method.GET);
        if (ClientResourceUtils.isEmptyString(str)) {
            return null;
        }
        // A String target skips conversion and returns the raw body through an unchecked cast.
        if (resultClass.getName().equals("java.lang.String")) {
            return (T) str;
        }
        return ClientResourceUtils.stringToObj(str, resultClass);
    }

    /**
     * 以PUT形式提交数据
     *
     * @param obj JSON 或者 Text
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(Object)} instead
     */
    @Deprecated
    public final <T> T put(Object obj, IJsonConverter jsonConverter)
            throws ResourceException {
        // Stores the object as the body source, then delegates to the converter form, which builds
        // the body and sends it.
        addField(obj);
        return put(jsonConverter);
    }

    /**
     * 以PUT形式提交数据
     *
     * @param obj JSON 或者 Text
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(Object)} instead
     */
    @Deprecated
    public final <T> T put(Object obj, Class<T> resultClass)
            throws ResourceException {
        addField(obj);
        return put(resultClass);
    }

    /**
     * 以PUT形式提交数据
     *
     * @param value where value is JSON or String
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(String)} instead
     */
    @Deprecated
    public final String put(String value) throws ResourceException {
        addField(value);
        return put();
    }

    /**
     * 以PUT形式提交数据
     *
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     */
    public final String put() throws ResourceException {
        // Must run before sending. It converts the stored fields into the request body and throws
        // IllegalArgumentException if conversion fails, so no network call happens in that case.
        setOutput("String put()");
        String entityString = handleRequestString(Method.PUT);
        return entityString;
    }

    /**
     * 以PUT形式提交数据
     *
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    public final <T> T put(IJsonConverter jsonConverter)
            throws ResourceException {
        // The name passed in only labels the warning logged if body conversion fails.
        setOutput("<T> T put(IJsonConverter jsonConverter)");
        String entityString = handleRequestString(Method.PUT);
        if (ClientResourceUtils.isEmptyString(entityString)) {
            return null;
        }
        return ClientResourceUtils.stringToObj(entityString, jsonConverter);
    }

    /**
     * 以PUT形式提交数据
     *
     * @param resultClass getResponseString数据用于转换的指定类
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    @SuppressWarnings("unchecked")
    public final <T> T put(Class<T> resultClass) throws ResourceException {
        setOutput("<T> T put(Class<T> resultClass)");
        String str = handleRequestString(Method.PUT);

        if (ClientResourceUtils.isEmptyString(str)) {
            return null;

        }
        if (resultClass.getName().equals("java.lang.String")) {
            return (T) str;
        }
        return ClientResourceUtils.stringToObj(str, resultClass);
    }

    /**
     * 以POST形式提交数据
     *
     * @param obj       JSON 或者 Text
     * @param resultClass getResponseString数据用于转换的指定类
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(Object)} instead
     */
    @Deprecated
    public final <T> T post(Object obj, Class<T> resultClass)
            throws ResourceException {
        addField(obj);
        return post(resultClass);
    }

    /**
     * 以POST形式提交数据
     *
     * @param value where value is JSON or String
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(String)} instead
     */
    @Deprecated
    public final String post(String value) throws ResourceException {
        addField(value);
        return post();
    }

    /**
     * 以POST形式提交数据
     *
     * @param value       JSON or Text
     * @param resultClass getResponseString数据用于转换的指定类
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(String)} instead
     */
    @Deprecated
    public final <T> T post(String value, Class<T> resultClass)
            throws ResourceException {
        addField(value);
        return post(resultClass);
    }

    /**
     * 以POST形式提交数据
     *
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    public final String post() throws ResourceException {
        setOutput("String post()");
        String body = handleRequestString(Method.POST);
        return body;
    }

    /**
     * 以POST形式提交数据
     *
     * @param resultClass getResponseString数据用于转换的指定类
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    @SuppressWarnings("unchecked")
    public final <T> T post(Class<T> resultClass) throws ResourceException {
        setOutput("<T> T post(Class<T> resultClass)");
        String str = handleRequestString(Method.POST);

        // A null resultClass also returns null here, but only after the request has already been
        // sent.
        if ((ClientResourceUtils.isEmptyString(str)) || (resultClass == null)) {
            return null;
        }
        if (resultClass.getName().equals("java.lang.String")) {
            return (T) str;
        }
        return ClientResourceUtils.stringToObj(str, resultClass);
    }

    /**
     * 以Patch形式提交数据
     *
     * @param obj where value is JSON or Text
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @deprecated use {@link #addField(Object)} instead
     */
    @Deprecated
    public final String patch(Object obj) throws ResourceException {
        // Stores the object as the body source, then sends through patch(), which builds the body
        // from it.
        addField(obj);
        return patch();
    }

    /**
     * 以Patch形式提交数据
     *
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    public final String patch() throws ResourceException {
        setOutput("String patch()");
        String entityString = handleRequestString(Method.PATCH);
        return entityString;
    }

    /**
     * 以Patch形式提交数据
     *
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    public final <T> T patch(IJsonConverter jsonConverter)
            throws ResourceException {
        setOutput("<T> T patch(IJsonConverter jsonConverter)");
        String entityString = handleRequestString(Method.PATCH);
        if (ClientResourceUtils.isEmptyString(entityString)) {
            return null;
        }
        return ClientResourceUtils.stringToObj(entityString, jsonConverter);
    }

    /**
     * 以Patch形式提交数据
     *
     * @param resultClass getResponseString数据用于转换的指定类
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    @SuppressWarnings("unchecked")
    public final <T> T patch(Class<T> resultClass) throws ResourceException {
        setOutput("<T> T patch(Class<T> resultClass)");
        String str = handleRequestString(Method.PATCH);

        if (ClientResourceUtils.isEmptyString(str)) {
            return null;

        }
        if (resultClass.getName().equals("java.lang.String")) {
            return (T) str;
        }
        return ClientResourceUtils.stringToObj(str, resultClass);
    }

    /**
     * 以Delete形式提交数据
     *
     * @return String 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    public final String delete() throws ResourceException {
        // Like GET, DELETE does not call setOutput, so no body is built from the stored fields.
        String entityString = handleRequestString(Method.DELETE);
        return entityString;
    }

    /**
     * 以Delete形式提交数据
     *
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    public final <T> T delete(IJsonConverter jsonConverter)
            throws ResourceException {
        String entityString = handleRequestString(Method.DELETE);
        if (ClientResourceUtils.isEmptyString(entityString)) {
            return null;
        }
        return ClientResourceUtils.stringToObj(entityString, jsonConverter);
    }

    /**
     * 以Delete形式提交数据
     *
     * @param resultClass getResponseString数据用于转换的指定类
     * @return 接口返回内容
     * @throws ResourceException 通过运行时异常反馈
     * @see #addField(String)
     * @see #addField(Map)
     * @see #addField(String, String)
     */
    @SuppressWarnings("unchecked")
    public final <T> T delete(Class<T> resultClass) throws ResourceException {
        String str = handleRequestString(Method.DELETE);

        if (ClientResourceUtils.isEmptyString(str)) {
            return null;

        }
        if (resultClass.getName().equals("java.lang.String")) {
            return (T) str;
        }
        return ClientResourceUtils.stringToObj(str, resultClass);
    }


    /**
     * 发起请求的入口拦截器，设置请求地址和请求方法。
     */
    private Interceptor createMethodInterceptor(final int requestType) {
        // First interceptor in the chain. It runs SecurityDelegate.doIntercept and then sets the
        // final URL and HTTP method on the chain's request before passing it on.
        return new Interceptor() {
            @Override
            public HttpResponse intercept(Chain chain) throws ResourceException {
                NetworkRequest request = chain.getRequest();
                chain.getDelegate();
                SecurityDelegate.getInstance().doIntercept();
                // The URL is resolved here at send time through getURI, so bindings set before the
                // verb call are applied and unbound placeholders are removed.
                request.resetUrl(getURI());
                request.method(requestType);
                return chain.proceed(request);
            }
        };
    }

    /**
     * 网络请求拦截器。处理 trace、Cookie、扩展头字段和发送前的安全校验
     */
    private Interceptor createNetworkInterceptor(final int requestType, final boolean isNoAuthorization, final boolean handleBeforeSend, final Map<String, Object> options) {
        // Last interceptor queued by handleRequest. It adds trace overrides, the Cookie header and
        // extra headers, sets the DNS flag and optionally strips Authorization. It then runs the
        // security hooks: handleBeforeSend only when the flag is set, and finalHandleBeforeSend
        // every time.
        return new Interceptor() {
            @Override
            public HttpResponse intercept(Chain chain) throws ResourceException {
                final NetworkRequest request = chain.getRequest();
                final IExtendedRequestDelegate delegate = chain.getDelegate();

                // Trace values from options are applied at send time, after the constructor
                // already added the generated trace headers.
                applyTraceHeaders(options);
                String newCookie = null;
                newCookie = ClientResourceUtils.turnCookieListToString(cookies);
                // A Cookie header is added only when the joined cookie string is non-empty.
                if (!(ClientResourceUtils.isEmptyString(newCookie))) {
                    request.addHeader("Cookie", newCookie);
                }
                handleUserHeader(options);

                boolean optimizeDns = isOptimizeDns();
                request.optimizeDns(optimizeDns);
                Log.i("ClientResource", "反劫持状态 url=[" + request.getUrl() + "]"
                        + " isOptimizeDns  " + optimizeDns
                        + " 清除校验权限 cleanAuth " + isNoAuthorization
                );

                // The removal comes after every header-adding step in this interceptor, so none of
                // those steps can put Authorization back before the security hooks run.
                if (isNoAuthorization) {
                    request.removeHeader("Authorization");
                }
                if (handleBeforeSend) {
                    SecurityDelegate.getInstance().handleBeforeSend(delegate);
                }
                SecurityDelegate.getInstance().finalHandleBeforeSend(delegate);

                return chain.proceed(request);
            }
        };
    }

    /**
     * Only a value whose string form is "true", in any letter case, counts; Boolean.TRUE qualifies
     * through toString. Missing options, a missing key or any other value mean false.
     */
    private boolean hasNoAuthorization(Map<String, Object> options) {
        if (options != null) {
            Object value = options.get("_maf_no_authorization");
            if (value != null) {
                return "true".equalsIgnoreCase(value.toString());
            }
        }
        return false;
    }

    /**
     * 发起请求，并处理好客户端
     *
     * @param requestType 请求类型
     * @return 网络返回结果
     * @throws ResourceException ResourceException
     */
    protected final HttpResponse handleRequest(int requestType) throws ResourceException {
        // Uses the instance's useBeforeSend flag, which defaults to true.
        return handleRequest(requestType, useBeforeSend);
    }
    /**
     * 发起请求，并处理好客户端
     *
     * @param requestType      请求类型
     * @param handleBeforeSend 发送前是否调用 SecurityDelegate 的 handleBeforeSend
     * @return 网络返回结果
     * @throws ResourceException ResourceException
     */
    protected final HttpResponse handleRequest(int requestType, boolean handleBeforeSend) throws ResourceException {
        // Options are read here, at send time, so setOptions must be called before the verb
        // method.
        boolean isNoAuthorization = hasNoAuthorization(options);
        RequestDelegateImpl delegate = new RequestDelegateImpl(this, requestType, isNoAuthorization);

        // 加入默认的方法拦截器
        Interceptor methodInterceptor = createMethodInterceptor(requestType);
        // The method interceptor is added first, so it runs before the application interceptors.
        interceptors.add(methodInterceptor);

        // This local list shadows the field; this.interceptors below refers to the instance list.
        List<Interceptor> interceptors = SecurityDelegate.getInstance().getApplicationInterceptor();
        if (interceptors != null && interceptors.size() > 0) {
            this.interceptors.addAll(interceptors);
        }
        // 网络请求拦截器
        Interceptor networkInterceptor = createNetworkInterceptor(requestType, isNoAuthorization, handleBeforeSend, options);
        // Added after the application interceptors, so those see the request before the cookie,
        // trace and authorization handling.
        this.interceptors.add(networkInterceptor);

        List<Interceptor> networkInterceptors = SecurityDelegate.getInstance().getNetworkInterceptor();
        if (networkInterceptors != null && networkInterceptors.size() > 0) {
            this.networkInterceptors.addAll(networkInterceptors);
        }

        // The executor is built with this resource and runs the chain with its request, network
        // client and the delegate created above.
        InterceptorExecutor interceptorExecutor = new InterceptorExecutor(this);
        return interceptorExecutor.execute(request, networkClient, delegate);
    }

    /**
     * Overridable hook that logs and then hands the request to the client to perform.
     */
    protected HttpResponse performRequest(NetworkClientOkImpl networkClient, NetworkRequest request) throws PerformException {
        Logger.i("ClientResource", "start performRequest");
        return networkClient.performRequest(request);
    }

    protected final String handleRequestString(int requestType)
            throws ResourceException {
        // The URI is computed before sending, with placeholders bound or removed, and is used only
        // for the start and end log lines.
        String uri = getURI();
        long startTime = System.currentTimeMillis();
        Log.i("ClientResource", "handleRequest start, uri=" + uri);
        try {
            // The whole response body is read into a string. Only ResourceException is caught, to
            // log the elapsed time, and it is rethrown unchanged; other exceptions propagate
            // without that log.
            String str = ClientResourceUtils.readFromInputStream(handleRequest(requestType));
            long endTime = System.currentTimeMillis();
            Log.i("ClientResource", "handleRequest end, time=" + (endTime - startTime) + "ms, uri=" + uri);
            return str;
        } catch (ResourceException re) {
            long throwTime = System.currentTimeMillis();
            Log.w("ClientResource", "handleRequest end, time=" + (throwTime - startTime) + "ms, uri=" + uri);
            throw re;
        }
    }

    protected final Map<String, File> getUploadFileMap() {
        return uploadFileMap;
    }

    /**
     * Get url bind map
     *
     * @return local bind map
     */
    protected final Map<String, Object> getBindMaps() {
        return bindMaps;
    }

    /**
     * Get url global bind map
     *
     * @return global bind map
     */
    protected final static ConcurrentHashMap<String, Object> getsBindMaps() {
        // Returns the static map itself, shared by every instance.
        return globalBindMaps;
    }

    protected final String getResourceURI() {
        return resourceUri;
    }

    protected final ParamsType getParamsType() {
        return paramsType;
    }

    protected final Map<String, String> getParamsMap() {
        return paramsMap;
    }

    protected final String getParamsString() {
        return paramsString;
    }

    protected final Object getParamsObj() {
        return paramsObj;
    }

    protected final List<NameValuePair> getCookies() {
        return cookies;
    }

    /**
     * The constructor reads this value, so a change affects only instances created later, plus the
     * _maf_user_agent append in handleUserHeader, which reads it at send time.
     */
    public static void setDefaultUserAgent(String defaultUserAgent) {
        ClientResource.defaultUserAgent = defaultUserAgent;
    }

    /**
     * 设置语言缓存
     *
     * @param locale 默认语言
     */
    public static void setAppLanguage(String locale) {
        // Delegates to ClientResourceUtils, whose language value the constructor reads for the
        // Accept-Language header.
        ClientResourceUtils.setAppLanguage(locale);
    }

    /**
     * 设置请求是否需要上报trace
     */
    public final void setSampled(boolean isSampled) {
        // getTraceInfo is only called from the constructor, so changing this afterwards changes
        // getSampled but not the X-B3-Sampled header already added.
        sampled = isSampled ? 1 : 0;
    }

    /**
     * 获取请求是否需要上报trace
     */
    public final boolean getSampled() {
        return sampled == 1;
    }

    /**
     * 生成traceId
     */
    public final String getTraceId() {
        // A UUID string is 36 characters with 4 dashes, so the stored id is 32 hex characters. It
        // is created once and reused afterwards.
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
            traceId = traceId.replace("-", "");
        }
        return traceId;
    }

    /**
     * 生成spanId
     */
    public final String getSpanId() {
        String newTraceId = getTraceId();
        // The span id is the first 16 of the 32 trace id characters, so it is always a prefix of
        // the trace id and stays the same on every call.
        return newTraceId.substring(0, 16);
    }

    /**
     * 获取对外透出trace字段
     */
    protected final List<Header> getTraceInfo() {
        // Header order is sampled, trace id, span id. getSpanId runs after getTraceId, so both
        // come from the same id.
        List<Header> traceHeaders = new ArrayList<Header>();
        traceHeaders.add(new BasicHeader("X-B3-Sampled", String.valueOf(sampled)));
        traceHeaders.add(new BasicHeader("X-B3-TraceId", getTraceId()));
        traceHeaders.add(new BasicHeader("X-B3-SpanId", getSpanId()));
        return traceHeaders;
    }

    /**
     * Each of the three keys is checked on its own, and any non-null value is written with
     * String.valueOf. For example, 0 under X-B3-Sampled becomes the header value "0".
     */
    private boolean applyTraceHeaders(Map<String, Object> options) {

        boolean hasTraceInfo = false;
        // 扩张参数中如果包含trace 相关字段以 VALUE 为准
        if (options != null) {
            Object reqsamp = options.get("X-B3-Sampled");
            if (reqsamp != null) {
                addHeader("X-B3-Sampled", String.valueOf(reqsamp));
                hasTraceInfo = true;
            }
            Object trcid = options.get("X-B3-TraceId");
            if (trcid != null) {
                addHeader("X-B3-TraceId", String.valueOf(trcid));
                hasTraceInfo = true;
            }
            Object spaid = options.get("X-B3-SpanId");
            if (spaid != null) {
                addHeader("X-B3-SpanId", String.valueOf(spaid));
                hasTraceInfo = true;
            }
        }

        Log.i("ClientResource", "扩张参数中是否包含trace相关信息, hasTraceInfo = " + hasTraceInfo);
        return hasTraceInfo;
    }

    /**
     * 设置扩展头字段
     * <p>
     * 注意: <br>
     * (1) 与请求中已有头字段重复的扩展头字段会被忽略<br>
     * (2) User-Agent 字段只支持扩展<br>
     */
    public void handleUserHeader(Map<String, Object> options) {
        // Runs inside the network interceptor on every send. With no options it only logs.
        if (options == null || options.isEmpty()) {
            Log.i("ClientResource", "Options is null or empty");
            return;
        }

        // Characters in this set are passed to Uri.encode as allowed and left unchanged; every
        // other character is percent-encoded.
        String techToEncode = ClientResourceUtils.getCharsInASCII20To126();

        // User-Agent: 在默认 User-Agent 后拼接
        Object userAgent = options.get("_maf_user_agent");
        // Only a String value counts. It is appended to the class-wide default user agent and
        // added under the encoded header name User-Agent.
        if (userAgent != null && userAgent instanceof String) {
            String secondUA = (String) userAgent;
            String encodedFirstUa = Uri.encode("User-Agent", techToEncode);
            String newUA = ClientResourceUtils.appendUserAgent(defaultUserAgent, secondUA);
            addHeader(encodedFirstUa, newUA);
        }

        // 固定拓展字段
        Object expandHeaders = options.get("_maf_header");
        // Extra headers must arrive as an org.json JSONObject; a String or Map stored under
        // _maf_header is ignored.
        if (expandHeaders != null && expandHeaders instanceof JSONObject) {
            Json2Std json2Std = new Json2Std(expandHeaders.toString());
            if (json2Std.isMap()) {
                Map<String, Object> optionHeadedMap = json2Std.getResultMap();
                // 删除请求中已存在的头字段
                List<Header> originalHeads = getHeader();
                // Names are matched by exact key lookup. Example: if the request already has
                // Accept and _maf_header is {"Accept":"x","X-Foo":"1"}, only X-Foo goes on to the
                // adding loop.
                for (Header originalHead : originalHeads) {
                    String headName = originalHead.getName();
                    boolean containsHead = optionHeadedMap.containsKey(headName);

                    if (containsHead) {
                        optionHeadedMap.remove(headName);
                        Log.i("ClientResource", "Extra Headed is duplicated. Ignored!!!" + " Key=" + headName + " value=" + optionHeadedMap.get(headName));
                    }
                }

                Set<Map.Entry<String, Object>> entries = optionHeadedMap.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Values that are not strings, such as numbers or nested objects, are skipped
                    // and not converted.
                    if (value == null || !(value instanceof String)) {
                        Log.i("ClientResource", "key or value is not String");
                        continue;
                    } else {
                        // 跳过 RFC 定义的标准头字段
                        if (!ClientResourceUtils.isRfcDefinedHeadField(key)) {
                            // 对 head 字段 和 head 字段值, 对使用 ACSII 码值 20-126 之间的字符进行编码
                            String encodedKey = Uri.encode(key, techToEncode);
                            // Both the name and the value are encoded with the same allowed set
                            // before addHeader, which also drops empty results.
                            String encodedVlue = Uri.encode((String) value, techToEncode);
                            addHeader(encodedKey, encodedVlue);
                            Log.i("ClientResource", "new extra header added, " + key + ":" + value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reflection failures inside genTypedOutput are logged with fnName and turned into
     * IllegalArgumentException, so a body that cannot be converted fails before anything is sent.
     */
    public void setOutput(String fnName) throws ResourceException {
        TypedOutput tpOutput = null;
        boolean success = true;
        try {
            tpOutput = ClientResourceUtils.genTypedOutput(paramsType, paramsString,
                    paramsObj, paramsMap, uploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w("ClientResource", fnName + " NoSuchMethodException" + e.getMessage());
            success = false;
        } catch (IllegalAccessException e) {
            Logger.w("ClientResource", fnName + " IllegalAccessException" + e.getMessage());
            success = false;
        } catch (InvocationTargetException e) {
            Logger.w("ClientResource", fnName + " InvocationTargetException" + e.getMessage());
            success = false;
        }
        if (!success) {
            throw new IllegalArgumentException("object 对象转型失败！");
        }
        if (request != null) {
            request.output(tpOutput);
        }
    }

    @Nullable
    public List<Interceptor> getInterceptors() {
        // Returns the live list that handleRequest appends to, not a copy.
        return interceptors;
    }

    @Nullable
    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public boolean isUseNetworkInterceptor() {
        // Returns true in this class; subclasses may override it.
        return true;
    }
}
