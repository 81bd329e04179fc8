/*
 * Wraps a finished browser request as a Response: the body is turned into a String once in the
 * constructor, while headers, cookies and status code are kept as given and returned unchanged.
 */
package cn.lantetec.autt.core.browser;

import cn.lantetec.autt.Response;
import cn.lantetec.autt.core.Cookies;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BrowserResponse implements Response {
    private final Map<String, List<String>> header;
    private final String body;
    private final Cookies cookie;
    private final int code;

    /**
     * @param body the body bytes, decoded here with their charset
     */
    public BrowserResponse(BrowserConnect connect, Map<String, List<String>> header, ResultObject body, Cookies cookie, int code) {
        this.body = body.toString();
        this.header = header;
        this.cookie = cookie;
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public JSONObject getBodyJSONObject() {
        // Parses the stored text again on every call; no parsed object is cached.
        return JSON.parseObject(body);
    }

    @Override
    public Document getBodyDocument() {
        // Each call builds a new jsoup Document, so a caller making many queries should keep the
        // returned one.
        return Jsoup.parse(body);
    }

    @Override
    public Map<String, List<String>> getHeader() {
        return header;
    }

    @Override
    public String getHeader(String header) {
        // last value sent for this header
        List<String> values = this.header.get(header);
        // For values ["text/html", "text/plain"] the index is 1, so "text/plain" is returned.
        return values.get(values.size() - 1);
    }

    @Override
    public Cookies getCookie() {
        return cookie;
    }

    @Override
    public String getCookie(String cookie) {
        // Looks up one cookie by its exact name; a name not present gives null, as HashMap.get
        // does.
        return this.cookie.get(cookie);
    }

    @Override
    public String toString() {
        return this.getBody();
    }

}
