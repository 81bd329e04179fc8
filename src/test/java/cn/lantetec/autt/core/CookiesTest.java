/*
 * Checks that Cookies reads and writes its "a=1; b=2" text and that putList lets later entries
 * override earlier ones. It also checks that a nested domain-to-path-to-Cookies store comes back
 * equal from SerializeUtil's JSON round trip.
 */
package cn.lantetec.autt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lantetec.autt.util.SerializeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CookiesTest {

    @Test
    void cookiesReadAndWriteText() {
        Cookies cookies = new Cookies("a=1; b=2");
        assertEquals("1", cookies.get("a"));
        assertEquals("2", cookies.get("b"));
        assertEquals("a=1; b=2", cookies.toString());
        assertEquals("a=1; b=2", cookies.toPropertyString());

        // The list is applied in order, so "a=4" from the last Cookies wins over both "a=3" and
        // the "a=1" already there.
        cookies.putList(Arrays.asList(new Cookies("a=3"), new Cookies("a=4")));
        assertEquals("4", cookies.get("a"));
    }

    @Test
    void cookieStoreSurvivesJson() {
        Map<String, Map<String, Cookies>> store = new HashMap<>();
        store.computeIfAbsent("example.com", k -> new HashMap<>()).put("/", new Cookies("a=1"));

        Object back = SerializeUtil.deserializationObjectByJson(SerializeUtil.serializationObjectByJson(store));
        assertEquals(store, back);
        // This checks that the inner value comes back as a Cookies, not only that it holds equal
        // data.
        assertTrue(((Map<?, ?>) ((Map<?, ?>) back).get("example.com")).get("/") instanceof Cookies);
    }
}
