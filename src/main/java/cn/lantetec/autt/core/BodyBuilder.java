/*
 * Collects body entries in a HashMap through chained data calls; a repeated key replaces its
 * earlier value, and getBody returns the live map.
 */
package cn.lantetec.autt.core;

import java.util.HashMap;

public class BodyBuilder {
    private final HashMap<String, Object> body = new HashMap<>();

    public BodyBuilder data(String key, Object val) {
        this.body.put(key, val);
        return this;
    }

    public HashMap<String, Object> getBody() {
        return body;
    }
}
