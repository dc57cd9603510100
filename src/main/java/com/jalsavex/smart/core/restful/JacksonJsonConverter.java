/*
 * Converts between Java objects and JSON text with Jackson, and wraps every failure in a
 * ResourceException built by createJsonConvertException, so callers handle one checked exception
 * type. Each call builds its own ObjectMapper set to the default time zone, so no mapper state is
 * shared between calls.
 */
package com.jalsavex.smart.core.restful;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.TimeZone;

class JacksonJsonConverter{



    public <T> String toJsonString(T entity)throws ResourceException {
        if (entity == null) {
            throw ResourceException.createJsonConvertException(null, new IllegalArgumentException("object is null"));
        }
        // Strings are returned as they are rather than serialized, which would wrap them in
        // quotes, so a caller's prebuilt JSON body is left unchanged.
        if (entity instanceof String) { 
            return (String) entity;
        }
        ObjectMapper mapper = new ObjectMapper();
        mapper.setTimeZone(TimeZone.getDefault());
        try {
            String strObjPt = mapper.writeValueAsString(entity);
            return strObjPt;
        } catch (JsonProcessingException e) {
            LogHandler.w("JsonConverter", "<T> String toString(T object) JsonProcessingException " + e.getMessage());
            // Content is null here, so the exception keeps the bare 422 description without any
            // appended text.
            throw ResourceException.createJsonConvertException(null, e);
        }                
    }
    
    public <T> T toObject(String jsonStr, Class<T> clazz) throws ResourceException {
        Logger.d(getClass(),"toObject start");
        // Null, empty and whitespace-only input fail before Jackson runs, e.g. "  " trims to
        // length 0.
        if (jsonStr == null || jsonStr.trim().length() == 0) {
            throw ResourceException.createJsonConvertException(null, new IllegalArgumentException("json string is empty"));         
        }
        
        ObjectMapper mapper = new ObjectMapper();
        mapper.setTimeZone(TimeZone.getDefault());
        // Unknown JSON fields are skipped instead of failing, so a response with extra fields
        // still maps onto clazz.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        
        Logger.d(getClass(),"ObjectMapper created");
        try {
            T obj = mapper.readValue(jsonStr, clazz); 
            Logger.d(getClass(),"toObject end");
            return obj;
        } catch (Exception e) {
            LogHandler.w("JsonConverter", "<T> T toObject(String jsonStr, Class<T> clazz) Exception " + e.getMessage());
            throw ResourceException.createJsonConvertException(jsonStr, e);         
        }        
    } 

}
