/*
 * Turns objects into JSON text and back through JSONUtils, always reading JSON back as a map of
 * string keys to inner maps of string keys to Cookies.
 */
package cn.lantetec.autt.util;

import cn.lantetec.autt.core.Cookies;
import cn.lantetec.commons.util.web.JSONUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public class SerializeUtil {

    /**
     * Throws so that even reflective construction fails.
     */
    private SerializeUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Keeps the nested generic type at runtime so parsing targets that shape.
     */
    private final static TypeReference<Map<String, Map<String, Cookies>>> tr = new TypeReference<Map<String, Map<String, Cookies>>>() {
    };

    public static String serializationObjectByJson(Object obj) {
        return JSONUtils.toJSONString(obj);
    }

    /**
     * Input is parsed into that fixed shape, whatever type was serialized.
     */
    public static Object deserializationObjectByJson(String str) {
        return JSONUtils.parseJSON(str, tr);
    }

}
