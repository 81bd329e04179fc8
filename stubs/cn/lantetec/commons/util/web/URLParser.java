/*
 * Stand-in for the maker's commons library, which can't be had here: only the members autt calls.
 */
package cn.lantetec.commons.util.web;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class URLParser {

    private URLParser() {
        throw new UnsupportedOperationException();
    }

    public static URLInfo parse(String url) {
        try {
            return new URLInfo(new URL(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static class URLInfo {
        private final String domain;
        private final String uri;
        private final String path;
        private final Map<String, String> param = new HashMap<>();

        URLInfo(URL url) {
            this.domain = url.getHost();
            this.uri = url.getPath().isEmpty() ? "/" : url.getPath();
            this.path = url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort()) + uri;
            if (url.getQuery() != null) {
                for (String part : url.getQuery().split("&")) {
                    String[] kv = part.split("=", 2);
                    if (!kv[0].isEmpty()) {
                        param.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                                kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                    }
                }
            }
        }

        /**
         * @return the host
         */
        public String getDomain() {
            return domain;
        }

        /**
         * @return the path, "/" when empty
         */
        public String getUri() {
            return uri;
        }

        /**
         * @return scheme, host, port and path, without the query
         */
        public String getPath() {
            return path;
        }

        /**
         * @return the query, decoded
         */
        public Map<String, String> getParam() {
            return param;
        }
    }
}
