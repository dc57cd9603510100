/*
 * Reads the generic type arguments that a subclass gives its superclass, using Java reflection.
 */
package com.jalsavex.smart.commons.util.language;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers.
 */
public class ReflectHelper {

    /**
     * The class given as type argument index of clazz's generic superclass, e.g. for
     * {@code class UserDao extends OrmDao<User, Long>}, index 0 gives User.class. Object.class
     * when the superclass is not generic, the index is out of range or the argument is not a
     * plain class.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperClassGenericType(Class<?> clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        // A class that extends a raw or non-generic superclass has no type arguments, so
        // Object.class is returned.
        if (!(genType instanceof ParameterizedType)) {
            return (Class<T>) Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index < 0 || index >= params.length) {
            return (Class<T>) Object.class;
        }
        Type param = params[index];
        // For example, extends OrmDao<List<User>, Long> at index 0 gives List.class.
        if (param instanceof ParameterizedType) {
            param = ((ParameterizedType) param).getRawType();
        }
        // Type variables, wildcards and generic arrays are not classes, so these also give
        // Object.class.
        if (!(param instanceof Class)) {
            return (Class<T>) Object.class;
        }
        return (Class<T>) param;
    }
}
