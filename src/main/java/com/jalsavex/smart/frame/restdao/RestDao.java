/*
 * Implements the verbs of HttpBaseDao on top of ClientResource, and every request builds a fresh
 * ClientResource from the uri, getCAString(), getProtocol() and the trace headers. Each request
 * then applies options, binds parameters and, for put, post and patch, adds a body. After that it
 * either lets the resource convert the response to a Class, or takes the raw string and maps it
 * with Jackson through a TypeReference. The entity-level overloads derive the uri from
 * getResourceUri(), appending "/" plus the object id for put, patch and delete, only when
 * non-empty for get, and never for post. ResourceException is always rewrapped as DaoException,
 * and the trace header list is built once and reused by every request of the instance.
 */
package com.jalsavex.smart.frame.restdao;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jalsavex.smart.commons.util.language.Json2Std;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ClientResource;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.frame.exception.DaoException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class RestDao<T> extends HttpBaseDao<T> {
    private boolean needLoginToPost;

    // 跟踪信息
    private List<Header> traceInfo;

    private String traceId;

    /**
     * Sent as the X-B3-Sampled header value; it holds 1 or 0 and defaults to 1.
     */
    private int sampled = 1;

    protected RestDao() {
        // init is called from the constructor, so an override in a subclass runs before that
        // subclass's own field initializers have been applied.
        init();
    }

    public RestDao(String objId) {
        super(objId);
        init();
    }

    /**
     * Hook for subclass setup; it does nothing by default.
     */
    protected void init() {
    }

    protected <R> R put(String uri, Object field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // Overloads without options delegate with null options, as the other verbs below do.
        return put(uri, field, bindingParam, clazz, null);
    }

    protected <R> R put(String uri, Object field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        // A new ClientResource is made per call, while getTraceInfo() hands each of them the same
        // cached header list.
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        clientResource.addField(field);

        try {
            return clientResource.put(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    protected <R> R put(String uri, Object field, Map<String, Object> bindingParam, TypeReference<R> reference) throws DaoException {
        return put(uri, field, bindingParam, reference, null);
    }

    protected <R> R put(String uri, Object field, Map<String, Object> bindingParam, TypeReference<R> reference, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        clientResource.addField(field);

        try {
            // The untyped put() yields the response body as a string, which toObject parses, so a
            // JSON error surfaces as DaoException with code 0 instead of a ResourceException.
            return toObject(reference, clientResource.put());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 封装REST辅助PUT请求，并转化成指定的结构</br>
     *
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @return
     */
    public <R> R put(T field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        // The object id is appended without a check, so with a resource uri of "/api/users" and an
        // id of "42" the target is "/api/users/42"; set the id before calling.
        return put(getResourceUri() + "/" + getObjId(),
                field, bindingParam, clazz, options);
    }

    @Override
    public <R> R put(T field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        return put(getResourceUri() + "/" + getObjId(),
                field, bindingParam, clazz);
    }

    public String put(T field, Map<String, Object> bindingParam, Map<String, Object> options) throws DaoException {
        // Delegates with String.class as the result type, so the typed path does the request.
        return put(field, bindingParam, String.class, options);
    }

    @Override
    public String put(T field, Map<String, Object> bindingParam) throws DaoException {
        return put(field, bindingParam, String.class);
    }

    @Override
    public T get(Map<String, Object> bindingParam) throws DaoException {
        return get(bindingParam, null);
    }

    /**
     * 封装REST辅助调用GET方式，并自动转化成对应的实体对象 </br>
     *
     * @param bindingParam 请求参数
     * @return 请求结果
     * @throws DaoException
     */
    public T get(Map<String, Object> bindingParam, Map<String, Object> options) throws DaoException {
        // Example: with "/api/users" and an id of null or "", TextUtils.isEmpty is true, and the
        // request goes to "/api/users"; with an id of "7" it goes to "/api/users/7".
        String resOpt = this.getResourceUri();
        if (!TextUtils.isEmpty(getObjId())) {
            resOpt += "/" + getObjId();
        }
        // The result class is the first type argument of the runtime class's direct generic
        // superclass, so that superclass must be parameterized with the entity type or the
        // ParameterizedType cast fails.
        return get(resOpt, bindingParam,
                (Class<T>) ((ParameterizedType) this.getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0], options);
    }
    @Override
    protected <R> R get(String uri, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        return get(uri, bindingParam, clazz, null);
    }

    /**
     * 封装REST辅助调用GET方式，并转他给指定的结果类型</br>
     *
     * @param uri          访问地址
     * @param bindingParam 请求参数
     * @param clazz        返回参数类型
     * @param <R>          类型1
     * @return
     * @throws DaoException
     */
    protected <R> R get(String uri, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        try {
            // Conversion to clazz is left to ClientResource; only its ResourceException is
            // rewrapped.
            return clientResource.get(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * REST接口扩展: get方式的泛型结果获取
     *
     * @param uri          资源Uri
     * @param bindingParam
     * @param typeReference
     * @param <R>
     * @return
     * @throws DaoException
     */
    protected <R> R get(String uri, Map<String, Object> bindingParam, TypeReference<R> typeReference) throws DaoException {
        return get(uri, bindingParam, typeReference, null);
    }

    /**
     * REST接口扩展: get方式的泛型结果获取
     *
     * @param uri          资源Uri
     * @param bindingParam
     * @param typeReference
     * @param options
     * @param <R>
     * @return
     * @throws DaoException
     */
    protected <R> R get(String uri, Map<String, Object> bindingParam, TypeReference<R> typeReference, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        try {
            // The body is read as a string first so Jackson can build generic targets such as
            // lists that a plain Class cannot describe.
            return toObject(typeReference, clientResource.get());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Parses json with the shared Json2Std object mapper into the type that typeReference
     * describes; get, post, put and patch all use it for their TypeReference variants.
     */
    private <R> R toObject(TypeReference<R> typeReference, String json) throws DaoException{
        Logger.d(getClass(), "toObject start");
        R result = null;
        try {
            result = Json2Std.getObectMapper().readValue(json, typeReference);
        } catch (IOException e) {
            Logger.w("RestDao", e.getMessage());
            // Parse failures are logged as a warning and rethrown with code 0 and the parser's
            // message.
            throw new DaoException(0, e.getMessage());
        }
        Logger.d(getClass(), "toObject end");
        return result;
    }

    protected <R> R post(String uri, Object field, Map<String, Object> bindingParam, TypeReference<R> typeReference) throws DaoException {
        return post(uri, field, bindingParam, typeReference, null);
    }

    protected <R> R post(String uri, Object field, Map<String, Object> bindingParam, TypeReference<R> typeReference, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        // For post the body is the caller's object, passed through to addField unchanged.
        clientResource.addField(field);

        try {
            return toObject(typeReference, clientResource.post());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }
    /**
     * 封装REST辅助POST请求，并转化成指定的结构</br>
     *
     * @param uri          请求资源地址
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @return
     */
    protected <R> R post(String uri, Object field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        return post(uri, field, bindingParam, clazz, null);
    }

    protected <R> R post(String uri, Object field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        clientResource.addField(field);

        try {
            // Like the other Class-based variants, conversion is done by
            // ClientResource.post(clazz).
            return clientResource.post(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 封装REST辅助POST请求，并转化成指定的结构</br>
     *
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @return
     */
    public <R> R post(T field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        // Post targets the collection uri itself, since no object id is appended here, unlike put,
        // patch and delete.
        return post(getResourceUri(),
                field, bindingParam, clazz, options);
    }

    /**
     * 封装REST辅助POST请求，并转化成指定的结构</br>
     *
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @return
     */
    @Override
    public <R> R post(T field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        return post(getResourceUri(),
                field, bindingParam, clazz);
    }

    /**
     * 封装REST辅助POST请求，返回字符串结果
     *
     * @param entity 待提交的实例对象
     * @return 请求结果
     */
    public String post(T entity, Map<String, Object> bindingParam, Map<String, Object> options) throws DaoException {
        // Returns the response as a String by delegating with String.class.
        return post(entity, bindingParam, String.class, options);
    }

    @Override
    public String post(T entity, Map<String, Object> bindingParam) throws DaoException {
        return post(entity, bindingParam, String.class);
    }

    protected <R> R patch(String uri, Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        return patch(uri, field, bindingParam, clazz, null);
    }

    protected <R> R patch(String uri, Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        // The map is cast to Object so it is handed to addField as a plain body, the same way put
        // and post pass theirs.
        clientResource.addField((Object) field);

        try {
            return clientResource.patch(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    protected <R> R patch(String uri, Map<String, Object> field, Map<String, Object> bindingParam, TypeReference<R> typeReference) throws DaoException {
        return patch(uri, field, bindingParam, typeReference, null);
    }

    protected <R> R patch(String uri, Map<String, Object> field, Map<String, Object> bindingParam, TypeReference<R> typeReference, Map<String, Object> options) throws DaoException {
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(), getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        clientResource.addField((Object) field);

        try {
            // The untyped patch() result is parsed by toObject, as with get, post and put.
            return toObject(typeReference, clientResource.patch());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 封装REST辅助PATCH请求，并转化成指定的结构</br>
     *
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @return
     */
    public <R> R patch(Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException{
        // As with put, the id is appended unconditionally, so set it before calling.
        return patch(getResourceUri() + "/" + getObjId(),
                field, bindingParam, clazz, options);
    }

    @Override
    public <R> R patch(Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        return patch(getResourceUri() + "/" + getObjId(),
                field, bindingParam, clazz);
    }

    public String patch(Map<String, Object> field, Map<String, Object> bindingParam, Map<String, Object> options) throws DaoException {
        return patch(field, bindingParam, String.class, options);
    }

    @Override
    public String patch(Map<String, Object> field, Map<String, Object> bindingParam) throws DaoException {
        return patch(field, bindingParam, String.class);
    }


    @Override
    public <R> R delete(Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // Delete addresses the single resource by appending the object id to getResourceUri().
        return delete(getResourceUri() + "/" + getObjId(), bindingParam, clazz);
    }

    public <R> R delete(Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException{
        return delete(getResourceUri() + "/" + getObjId(), bindingParam, clazz, options);
    }

    protected <R> R delete(String uri, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException{
        return delete(uri, bindingParam, clazz, null);
    }

    protected <R> R delete(String uri, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException{
        // No body is added for delete; only options and binding parameters reach the request.
        ClientResource clientResource = new ClientResource(uri, getCAString(), getProtocol(),  getTraceInfo());
        clientResource.setOptions(options);
        clientResource.bindArgument(bindingParam);
        try {
            return clientResource.delete(clazz);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 封装REST辅助DELETE请求</br>
     *
     * @param bindingParam 以数据标识编号位唯一标记
     * @return
     */
    public String delete(Map<String, Object> bindingParam, Map<String, Object> options) throws DaoException {
        // Returns the response as a String by delegating with String.class.
        return delete(bindingParam, String.class, options);
    }

    /**
     * 封装REST辅助DELETE请求</br>
     *
     * @param bindingParam 以数据标识编号位唯一标记
     * @return
     */
    @Override
    public String delete(Map<String, Object> bindingParam) throws DaoException {
        return delete(bindingParam, String.class);
    }

    public boolean isNeedLoginToPost() {
        return needLoginToPost;
    }

    public void setNeedLoginToPost(boolean needLoginToPost) {
        this.needLoginToPost = needLoginToPost;
    }

    /**
     * 请求使用的协议，默认为null
     *
     * @return
     */
    protected String getProtocol() {
        // Passed to every ClientResource; subclasses override it to pick a protocol other than the
        // default null.
        return null;
    }


    /**
     * 子类实现此接口返回该资源的访问地址
     *
     * @return
     */
    protected abstract String getResourceUri();

    protected String getCAString() {
        // Also passed to every ClientResource; subclasses override it to supply a CA string, null
        // by default.
        return null;
    }

    /**
     * 返回带用TraceInfo信息的Header信息。用于被REST框架调用
     * @return header 信息
     */
    protected final List<Header> getTraceInfo() {
        // The list is built only on first use and then cached, so a setSampled call made after the
        // first request no longer changes the header that is sent.
        if (this.traceInfo == null) {
            // A new id is generated here even if getTraceId already made one, so the headers and
            // any later getTraceId calls share this fresh id.
            generateTraceId();
            this.traceInfo = new ArrayList<>();
            this.traceInfo.add(new BasicHeader("X-B3-Sampled", String.valueOf(this.sampled)));
            this.traceInfo.add(new BasicHeader("X-B3-TraceId", this.getTraceId()));
            // The span id is the first 16 characters of the trace id, so both headers derive from
            // the same UUID.
            this.traceInfo.add(new BasicHeader("X-B3-SpanId", this.getSpanId()));
        }
        return this.traceInfo;
    }

    /**
     * 设置TraceId是否在日志中打印
     * 默认为 TRUE
     */
    public final void setSampled(boolean sampled) {
        // Stored as 1 or 0 because the header carries the numeric string.
        this.sampled = sampled ? 1 : 0;
    }

    /**
     * 返回TraceId 是否可以在日志中打印
     * @return
     */
    public final boolean getSampled() {
        return sampled == 1;
    }

    /**
     * 返回TraceId信息 如果未设置则自动生成一个TraceId
     * @return
     */
    public final String getTraceId() {
        if (this.traceId == null) {
            generateTraceId();
        }
        return this.traceId;
    }

    private void generateTraceId() {
        // A random UUID has 36 characters; removing its 4 hyphens leaves 32 hex characters, which
        // is 128 bits.
        traceId = UUID.randomUUID().toString().replace("-", "");
    }
    /**
     * 从TraceId中截取前16个字符(64位)
     *
     * @return
     */
    public final String getSpanId() {
        // The id always has 32 hex characters, so taking the first 16 cannot fail, and they give
        // the 64 bits used as the span id.
        return this.getTraceId().substring(0, 16);
    }

}
