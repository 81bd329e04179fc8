package cn.lantetec.autt;

import cn.lantetec.autt.core.Cookies;

import java.nio.charset.Charset;
import java.util.Map;

/**
 *
 * What every request has: cookies, headers, timeouts, charset, and send.
 *
 */
public interface Request {
    /**
     * @return the response, or null when the request failed
     */
    Response send();

    /**
     * @return the connect that made this request
     */
    Connect getConnect();

    /**
     * @param key cookie name
     * @param val cookie value
     * @return Return to yourself for chain calls
     */
    Request cookie(String key, String val);

    /**
     * @param cookies cookies added to those the connect holds for this url
     * @return Return to yourself for chain calls
     */
    Request cookies(Cookies cookies);

    /**
     * @param key header name
     * @param val header value
     * @return Return to yourself for chain calls
     */
    Request header(String key, String val);

    /**
     * @param header headers to add
     * @return Return to yourself for chain calls
     */
    Request header(Map<String, String> header);

    /**
     * @param userAgent the User-Agent header
     * @return Return to yourself for chain calls
     */
    Request userAgent(String userAgent);

    /**
     * @param connTimeout connect timeout in milliseconds, 0 for none
     * @return Return to yourself for chain calls
     */
    Request connTimeout(int connTimeout);

    /**
     * @param readTimeout read timeout in milliseconds, 0 for none
     * @return Return to yourself for chain calls
     */
    Request readTimeout(int readTimeout);

    /**
     * @param charset charset name added to the Content-Type header
     * @return Return to yourself for chain calls
     */
    Request charset(String charset);

    /**
     * @param charset charset added to the Content-Type header
     * @return Return to yourself for chain calls
     */
    Request charset(Charset charset);
}
