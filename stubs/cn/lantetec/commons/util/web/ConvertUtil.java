/*
 * Stand-in for the maker's commons library, which can't be had here: only the members autt calls,
 * handed on to Jackson.
 */
package cn.lantetec.commons.util.web;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class ConvertUtil {

    private ConvertUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Puts the properties of obj (the entries of a Map) into map as strings, null as "".
     */
    public static void objectToMap(Object obj, Map<String, String> map) {
        Map<?, ?> properties = JSONUtils.MAPPER.convertValue(obj, Map.class);
        for (Map.Entry<?, ?> entry : properties.entrySet()) {
            map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : entry.getValue().toString());
        }
    }

    public static String objectToJSON(Object obj) {
        return JSONUtils.toJSONString(obj);
    }

    /**
     * @return "k=v&amp;k2=v2", URL-encoded in UTF-8
     */
    public static String objectToForm(Object obj) {
        Map<String, String> map = new LinkedHashMap<>();
        objectToMap(obj, map);
        StringJoiner joiner = new StringJoiner("&");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            joiner.add(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return joiner.toString();
    }
}
