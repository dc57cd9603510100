/*
 * Wraps one shared Jackson ObjectMapper, configured once in the static block, to turn objects,
 * maps and lists into JSON text and back. The typed list and map readers work in two steps:
 * Jackson first builds plain maps, then each map is converted to the target class through
 * map2pojo. map2jsonObj writes JSON text and then parses it again as an org.json JSONObject. Every
 * method uses the same mapper, so a change made through getInstance affects all of them.
 */
package com.calranix.wallet.core.worker;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final ObjectMapper mapper;

    static {
        // Unknown JSON keys are skipped instead of failing, and classes with no serializable
        // properties are written as {} instead of throwing. Dates are written and read as
        // yyyy-MM-dd in the device's default time zone, so the time of day is dropped.
        mapper = new ObjectMapper();
        mapper.setTimeZone(TimeZone.getDefault());
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
    }

    private JsonUtils() {

    }

    /**
     * Returns the shared mapper itself, so any configuration change made on it applies to every
     * other method here.
     */
    public static ObjectMapper getInstance() {
        return mapper;
    }

    public static String obj2json(Object obj) throws IOException {
        String json;

        json = mapper.writeValueAsString(obj);
        return json;
    }

    public static List<?> json2list(String json) throws IOException {
        List<?> list = null;

        // No element type is given, so JSON objects come back as maps, arrays as lists, and
        // scalars as strings, numbers or booleans.
        list = mapper.readValue(json, new TypeReference<List<?>>() {
        });
        return list;
    }

    /**
     * @param <T> , cast type
     */
    public static <T> T json2pojo(String json, Class<T> clazz) throws IOException {
        return mapper.readValue(json, clazz);
    }

    /**
     * Reads into a raw Map in which nested objects stay maps; the type parameter T is not used.
     */
    public static <T> Map<String, Object> json2map(String json)
            throws IOException {
        return (Map<String, Object>) mapper.readValue(json, Map.class);
    }

    /**
     * @param <T>  , cast type
     */
    public static <T> Map<String, T> json2map(String json, Class<T> clazz)
            throws IOException {

        Map<String, T> map;
        Iterator<Entry<String, T>> iterator;
        Map<String, T> resultMap;
        Entry<String, T> entry;
        Map<String, T> json2Map;

        // T is erased at runtime, so Jackson fills the values with plain maps; each value is then
        // cast to a map and converted. Every top-level value must be a JSON object: {"a":{"x":1}}
        // gives key a mapped to a clazz instance built from x=1, while a value such as 5 fails the
        // cast.
        json2Map = mapper.readValue(json, new TypeReference<Map<String, T>>() {
        });
        resultMap = new HashMap<>();
        iterator = ((Set<Entry<String, T>>) json2Map.entrySet()).iterator();

        while (iterator.hasNext()) {
            entry = iterator.next();
            map = (Map<String, T>) entry.getValue();
            resultMap.put(entry.getKey(), JsonUtils.map2pojo(map, clazz));
        }
        return resultMap;
    }

    public static <T> String map2jsonStr(Map<String, T> map)
            throws IOException {
        String json;

        json = mapper.writeValueAsString(map);
        return json;

    }

    public static <T> JSONObject map2jsonObj(Map<String, T> map)
            throws JsonProcessingException, JSONException {
        String json;
        JSONObject jsonObject;

        json = mapper.writeValueAsString(map);
        // The map goes through JSON text, so the result holds org.json values, not the original
        // objects.
        jsonObject = new JSONObject(json);
        return jsonObject;

    }

    public static <T> List<T> json2list(String json, Class<T> clazz)
            throws Exception {

        List<T> list;
        Map<String, T> inner;
        List<T> listResult;

        // As in the map reader, T is erased and the elements arrive as maps. Each element must be
        // a JSON object to pass the cast and conversion, and the output keeps the input order.
        list = mapper.readValue(json,
                new TypeReference<List<T>>() {
                });

        listResult = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            inner = (Map<String, T>) list.get(i);

            listResult.add(JsonUtils.map2pojo(inner, clazz));
        }

        return listResult;
    }

    public static <T> String list2jsonStr(List<T> list) throws IOException {
        return mapper.writeValueAsString(list);

    }

    /**
     * convertValue maps the map's keys onto clazz's properties without producing JSON text;
     * unknown keys are ignored because of the mapper setting above.
     */
    public static <T> T map2pojo(Map map, Class<T> clazz) {
        return mapper.convertValue(map, clazz);
    }

}
