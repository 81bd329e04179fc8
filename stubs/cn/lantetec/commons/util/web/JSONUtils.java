/*
 * Stand-in for the maker's commons library, which can't be had here: only the members autt calls,
 * handed on to Jackson.
 */
package cn.lantetec.commons.util.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils {
    static final ObjectMapper MAPPER = new ObjectMapper();

    private JSONUtils() {
        throw new UnsupportedOperationException();
    }

    public static String toJSONString(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T parseJSON(String str, TypeReference<T> type) {
        try {
            return MAPPER.readValue(str, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
