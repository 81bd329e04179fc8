package cn.lantetec.autt;

import cn.lantetec.autt.core.Cookies;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;

/**
 *
 * The answer to a request: status code, body, headers and the cookies it set.
 *
 */
public interface Response {
    /**
     * @return the status code, such as 200 or 404
     */
    int getCode();

    /**
     * @return the body as text
     */
    String getBody();

    /**
     * @return the body parsed as a JSON object
     */
    JSONObject getBodyJSONObject();

    /**
     * @return the body parsed as an HTML document
     */
    Document getBodyDocument();

    /**
     * @return every header with its values
     */
    Map<String, List<String>> getHeader();

    /**
     * @param header header name
     * @return the last value of that header
     */
    String getHeader(String header);

    /**
     * @return the cookies the response set
     */
    Cookies getCookie();

    /**
     * @param cookie cookie name
     * @return its value, or null
     */
    String getCookie(String cookie);
}
