/*
 * Parses JSON text once in the constructor into Jackson's untyped form and keeps the result. The
 * isMap and isList checks, and getResultMap, read that stored result, while the shared mapper is
 * also handed out for typed binding.
 */
package com.jalsavex.smart.commons.util.language;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into standard Java objects: an object becomes a (modifiable, ordered) Map, an
 * array a List, with strings, numbers, booleans and nulls as they are. Text that is not JSON
 * gives neither.
 */
public class Json2Std {

    /**
     * Reading into Object.class produces LinkedHashMap for objects and ArrayList for arrays; the
     * unknown-properties setting matters only to callers binding to their own classes.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Object result;

    public Json2Std(String json) {
        // Null text leaves the result null, so isMap and isList both answer false.
        if (json == null) return;
        try {
            result = objectMapper.readValue(json, Object.class);
        } catch (Exception e) {
            result = null;
        }
    }

    /**
     * The shared mapper; it ignores properties that the target class does not have.
     */
    public static ObjectMapper getObectMapper() {
        return objectMapper;
    }

    public boolean isMap() {
        return result instanceof Map;
    }

    public boolean isList() {
        return result instanceof List;
    }

    /**
     * @return the object's members, or an empty map when the text was not a JSON object
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getResultMap() {
        // A new empty map is returned on each call when the result is not a map, so changes made
        // to it are lost.
        return isMap() ? (Map<String, Object>) result : new LinkedHashMap<String, Object>();
    }
}
