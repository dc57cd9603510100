package com.jalsavex.smart.frame.restdao;

import com.jalsavex.smart.frame.exception.DaoException;

import java.util.Map;

/**
 * Makes the protected URI-taking requests public. The caller supplies the full URI, so
 * getResourceUri and objId are not used, but this instance's trace headers still are.
 */
public abstract class RestDaoByUri<T> extends RestDao<T> {

    protected RestDaoByUri() {
    }

    public RestDaoByUri(String objId) {
        super(objId);
    }

    /**
     * 暴露REST请求辅助PUT操作, 执行不可变的资源地址强功能调用</br>
     *
     * @param uri          访问地址
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @return
     * @throws DaoException
     */
    public <R> R putByUri(String uri, T field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // field is narrowed to T here, whereas the inherited method accepts any Object.
        return put(uri, field, bindingParam, clazz);
    }

    public <R> R putByUri(String uri, T field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        return put(uri, field, bindingParam, clazz, options);
    }

    /**
     * 暴露REST请求辅助GET操作, 执行不可变的资源地址强功能调用</br>
     *
     * @param uri          访问地址
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @param <R>          返回结果集
     * @return
     * @throws DaoException
     */
    public <R> R getByUri(String uri, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // The response is converted to clazz; no entity type is inferred from the class.
        return get(uri, bindingParam, clazz);
    }

    public <R> R getByUri(String uri, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        return get(uri, bindingParam, clazz, options);
    }

    /**
     * 暴露REST请求辅助POST操作，执行不可变资源地址的功能调用
     *
     * @param uri          访问地址
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @param <R>          返回结果集
     * @return
     * @throws DaoException
     */
    public <R> R postByUri(String uri, T field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // The URI is used as given, with nothing appended, unlike post(T, ...) which targets
        // getResourceUri().
        return post(uri, field, bindingParam, clazz);
    }

    public <R> R postByUri(String uri, T field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        return post(uri, field, bindingParam, clazz, options);
    }

    /**
     * 暴露REST请求辅助PATCH请求，执行不可变资源地址的功能调用
     *
     * @param uri          访问地址
     * @param field        待缓冲数据
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @param <R>          返回结果集
     * @return
     * @throws DaoException
     */
    public <R> R patchByUri(String uri, Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // field is a partial map of values, not a full T, matching the inherited patch.
        return patch(uri, field, bindingParam, clazz);
    }

    public <R> R patchByUri(String uri, Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        return patch(uri, field, bindingParam, clazz, options);
    }

    /**
     * 暴露REST请求辅助DELETE请求，执行不可变资源地址的功能调用
     *
     * @param uri          访问地址
     * @param bindingParam 请求参数
     * @param clazz        结果类型
     * @param <R>          返回结果集
     * @return
     * @throws DaoException
     */
    public <R> R deleteByUri(String uri, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException {
        // No request body is sent; only bindingParam and options are applied.
        return delete(uri, bindingParam, clazz);
    }

    public <R> R deleteByUri(String uri, Map<String, Object> bindingParam, Class<R> clazz, Map<String, Object> options) throws DaoException {
        return delete(uri, bindingParam, clazz, options);
    }
}
