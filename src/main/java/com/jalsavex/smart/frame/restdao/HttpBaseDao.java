/*
 * Defines the abstract REST-style data access contract for one entity type T. Every HTTP verb
 * comes as a typed variant and a String-returning variant, and each takes a map of binding
 * parameters for the request. A mutable object id is kept so subclasses can address a single
 * resource, and the entity class is read reflectively from the first type argument of the runtime
 * class's generic superclass.
 */
package com.jalsavex.smart.frame.restdao;

import com.jalsavex.smart.frame.exception.DaoException;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class HttpBaseDao<T> {

    /**
     * Identifier of the single resource being addressed; it stays null unless it is passed to the
     * one-argument constructor or to setObjId.
     */
    private String objId;

    public HttpBaseDao() {
    }

    public HttpBaseDao(String objId) {
        this.objId = objId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     * 获取实体对象的运行时类型
     *
     * @return {@link Class}
     */
    public Class<T> getEntityClass() {
        // 通过反射获取首个类泛型参数的类型实例
        return ((Class<T>) ((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0]);
    }


    /**
     * Each verb is declared twice: a generic form converting the response to clazz and a form
     * returning the response as a String.
     */
    public abstract <R> R delete(Map<String, Object> bindingParam, Class<R> clazz) throws DaoException;

    public abstract String delete(Map<String, Object> bindingParam) throws DaoException;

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
    protected abstract <R> R get(String uri, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException;



    /**
     * 封装REST辅助调用GET方式，并自动转化成对应的实体对象 </br>
     *
     * @param bindingParam 请求参数
     * @return 请求结果
     * @throws DaoException
     */
    public abstract T get(Map<String, Object> bindingParam) throws DaoException;


    /**
     * Patch takes its body as a field map rather than an entity, unlike post and put, which send a
     * T.
     */
    public abstract <R> R patch(Map<String, Object> field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException;

    public abstract String patch(Map<String, Object> field, Map<String, Object> bindingParam) throws DaoException;

    public abstract <R> R post(T field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException;

    public abstract String post(T field, Map<String, Object> bindingParam) throws DaoException;

    public abstract <R> R put(T field, Map<String, Object> bindingParam, Class<R> clazz) throws DaoException;

    public abstract String put(T field, Map<String, Object> bindingParam) throws DaoException;
}
