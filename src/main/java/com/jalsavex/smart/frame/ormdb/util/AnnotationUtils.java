/*
 * Decides by reflection whether a class is an OrmLite entity. It starts at the given class and
 * walks up the superclass chain, stopping before Object.
 */
package com.jalsavex.smart.frame.ormdb.util;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

/**
 * 判断实体类是否带有 OrmLite 的表注解
 */
public final class AnnotationUtils {

    private AnnotationUtils() {
    }

    /**
     * True when the class, or one of its superclasses, carries @DatabaseTable or declares a field
     * with @DatabaseField or @ForeignCollectionField. Null gives false.
     */
    public static boolean classHasAnnotations(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            // Returns at the first annotation found, so a class with a table annotation is
            // accepted without scanning its fields.
            if (c.isAnnotationPresent(DatabaseTable.class)) {
                return true;
            }
            // getDeclaredFields includes private fields but not inherited ones; inherited fields
            // are checked when the loop moves up to the superclass.
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(DatabaseField.class)
                        || field.isAnnotationPresent(ForeignCollectionField.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
