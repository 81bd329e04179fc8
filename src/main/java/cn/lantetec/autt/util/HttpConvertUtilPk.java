/*
 * Converts cookie text of the form "a=1; b=2" to and from a string map, with stateless static
 * helpers.
 */
package cn.lantetec.autt.util;

import java.util.Map;
import java.util.StringJoiner;

public class HttpConvertUtilPk {

    private HttpConvertUtilPk() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads "a=1; b=2" into map. A part with no "=" gets the value "".
     */
    public static void addStringToMap(String s, Map<String, String> map) {
        for (String part : s.split(";")) {
            // A limit of 2 keeps any further "=" in the value, so "x=a=b" gives key "x" and value
            // "a=b".
            String[] kv = part.trim().split("=", 2);
            // An empty name, as from ";;" or a trailing ";", is skipped.
            if (!kv[0].isEmpty()) {
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    /**
     * Writes map as "a=1; b=2".
     */
    public static String mapToString(Map<String, String> map) {
        // Pairs come out in the map's own iteration order.
        StringJoiner joiner = new StringJoiner("; ");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            joiner.add(entry.getKey() + "=" + entry.getValue());
        }
        return joiner.toString();
    }
}
