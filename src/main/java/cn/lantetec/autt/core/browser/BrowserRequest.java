/*
 * Builds and sends one HTTP request through HttpURLConnection, serving as both the GET and the
 * POST request type. The constructor splits the URL into domain, uri, path and query params, and
 * copies the connect's stored cookies and timeouts; chained setters then adjust headers, cookies,
 * params, body and charset. send calls requestConfig, which applies timeouts, the rebuilt
 * Content-Type, headers and cookies and writes the body if the method has one. send then stores
 * accepted Set-Cookie values back on the connect and wraps the body from readResponseBody in a
 * BrowserResponse. An exception in these steps is printed and send returns null.
 */
package cn.lantetec.autt.core.browser;

import cn.lantetec.autt.Connect;
import cn.lantetec.autt.GetRequest;
import cn.lantetec.autt.PostRequest;
import cn.lantetec.autt.Request;
import cn.lantetec.autt.Response;
import cn.lantetec.autt.core.ContentType;
import cn.lantetec.autt.core.Cookies;
import cn.lantetec.autt.core.Method;
import cn.lantetec.autt.core.RequestHeader;
import cn.lantetec.commons.util.InputStreamCacher;
import cn.lantetec.commons.util.charset.detector.CharsetDetector;
import cn.lantetec.commons.util.web.ConvertUtil;
import cn.lantetec.commons.util.web.URLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BrowserRequest implements GetRequest, PostRequest {

    /**
     * Both timeouts start from the connect's values; the setters change them for this request
     * only, and requestConfig applies them before the connection is made.
     */
    private int connTimeout;
    private int readTimeout;

    /**
     * Null means the platform default is used when writing the body; parseContentType can set it
     * from a charset part of a Content-Type header.
     */
    private Charset charset;
    private Object body;
    private final Method method;
    private final String domain;
    private final String uri;
    private final String path;

    /**
     * Query parameters, seeded with those already in the URL; getURL appends them form-encoded,
     * and param calls add to or replace them.
     */
    private final Map<String, String> param = new HashMap<>();
    private final RequestHeader header = new RequestHeader();
    private final Cookies cookies = new Cookies();

    private final BrowserConnect connect;

    BrowserRequest(BrowserConnect connect, String url, Method method) {
        this.method = method;
        this.connect = connect;
        URLParser.URLInfo urlInfo = URLParser.parse(url);

        this.domain = urlInfo.getDomain();
        this.uri = urlInfo.getUri();
        this.path = urlInfo.getPath();

        param.putAll(urlInfo.getParam());

        // Cookies the connect has stored for this domain and uri are merged in, so they go out in
        // the Cookie header set by requestConfig.
        List<Cookies> cookies = connect.getCookiesListByUri(this.domain,this.uri);
        if (cookies != null) {
            this.cookies.putList(cookies);
        }

        this.connTimeout = connect.connTimeout;
        this.readTimeout = connect.readTimeout;
    }

    @Override
    public Response send() {
        HttpURLConnection conn = null;
        try {
            conn = requestConfig();
            List<String> list = conn.getHeaderFields().get("Set-Cookie");
            Cookies responseCookies = new Cookies();
            if (list != null) {
                for (String s : list) {
                    Cookies c = new Cookies();
                    // first segment is name=value, the rest are cookie attributes
                    String[] split = s.replaceAll(" ", "").split(";");
                    // A cookie is stored under the request's domain and uri unless valid Domain or
                    // Path attributes override them; other attributes such as Expires are ignored.
                    String _domain = domain;
                    String _path = uri;
                    // Stays true unless a Domain attribute fails domainMatches. A rejected cookie
                    // is then neither returned in the response nor stored on the connect.
                    boolean domainAccepted = true;
                    for (int i = 0; i < split.length; i++) {
                        String[] pair = split[i].split("=", 2);
                        if (i == 0) {
                            // A first segment with no "=" makes pair[1] throw; the exception reaches
                            // the catch below and send returns null.
                            c.put(pair[0], pair[1]);
                        } else {
                            if (pair[0].equalsIgnoreCase("Domain")) {
                                if (domainMatches(domain, pair[1])) {
                                    _domain = pair[1];
                                } else {
                                    domainAccepted = false;
                                }
                            } else if (pair[0].equalsIgnoreCase("Path")) {
                                _path = pair[1];
                            }
                        }
                    }
                    if (!domainAccepted) {
                        continue;
                    }
                    // An accepted cookie goes both into this response and onto the connect, so
                    // later requests to a matching domain and path send it.
                    responseCookies.putAll(c);
                    connect.setCookie(_domain, _path, c);
                }
            }
            // The body is fully copied into a byte array here, before the finally block
            // disconnects.
            return new BrowserResponse(connect, conn.getHeaderFields(), readResponseBody(conn), responseCookies, conn.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    @Override
    public Connect getConnect() {
        return connect;
    }

    @Override
    public Request cookie(String key, String val) {
        cookies.put(key, val);
        return this;
    }

    @Override
    public Request cookies(Cookies cookies) {
        this.cookies.putAll(cookies);
        return this;
    }

    @Override
    public Request header(String key, String val) {
        header.put(key, val);
        return this;
    }

    @Override
    public Request header(Map<String, String> header) {
        this.header.putAll(header);
        return this;
    }

    @Override
    public Request userAgent(String userAgent) {
        return header("User-Agent", userAgent);
    }

    @Override
    public PostRequest body(Object o, ContentType contentType) {
        // This overload also sets the content type; body(Object) leaves it unchanged, so a
        // non-String body then needs contentType or a Content-Type header set elsewhere.
        this.body = o;
        return contentType(contentType);
    }

    @Override
    public PostRequest body(Object o) {
        this.body = o;
        return this;
    }

    @Override
    public PostRequest contentType(ContentType contentType) {
        this.header.setContentType(contentType);
        return this;
    }

    @Override
    public GetRequest param(Object param) {
        if (param == null) {
            return this;
        }
        // Adds the fields of the object to the query map; null was already turned away above.
        ConvertUtil.objectToMap(param, this.param);
        return this;
    }

    @Override
    public GetRequest param(String key, Object val) {
        // A null value is stored as "", so the key still appears in the query string.
        if (val != null) {
            this.param.put(key, val.toString());
        } else {
            this.param.put(key, "");
        }
        return this;
    }

    @Override
    public Request connTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
        return this;
    }

    @Override
    public Request readTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    @Override
    public Request charset(String charset) {
        // Charset.forName throws for an unknown or illegal name, so an invalid name fails here
        // rather than at send.
        this.charset = Charset.forName(charset);
        return this;
    }

    @Override
    public Request charset(Charset charset) {
        this.charset = charset;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("connTimeout", connTimeout).append("readTimeout", readTimeout)
                .append("charset", charset).append("body", body).append("method", method).append("domain", domain)
                .append("uri", uri).append("path", path).append("param", param).append("header", header)
                .append("cookies", cookies).toString();
    }

    private HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection) new URL(getURL()).openConnection();
    }

    /**
     * Order matters: parseContentType must run before the header loop so the rebuilt Content-Type
     * is sent, and every request property must be set before getOutputStream opens the connection.
     */
    private HttpURLConnection requestConfig() throws IOException {
        HttpURLConnection conn = openConnection();
        conn.setConnectTimeout(this.connTimeout);
        conn.setReadTimeout(this.readTimeout);
        parseContentType();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // Set after the header loop, so it replaces any "Cookie" value given through header().
        conn.setRequestProperty("Cookie", cookies.toPropertyString());
        conn.setRequestMethod(method.name());
        // Only methods whose hasBody is true get a written body; for the others body and charset
        // affect just the headers.
        if (method.hasBody()) {
            String _body = parseBody();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Length", _body.length() + "");
            // Writes with the charset field, or the platform default encoding when it is not set.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(),
                    charset == null ? Charset.defaultCharset() : charset));
            out.print(_body);
            out.flush();
            out.close();
        }
        return conn;
    }

    /**
     * Reads Content-Type under three spellings, splits it on ";", picks up a charset part and a
     * known MIME part, then rewrites "Content-Type" from the enum. Example: "application/json;
     * charset=GBK" sets charset GBK and JSON, and the header becomes
     * "application/json;charset=GBK".
     */
    private void parseContentType() {
        String contentTypeStr = header.getOrDefault("Content-type", header.getOrDefault("Content-Type", header.get("content-type")));
        for (String part : contentTypeStr == null ? new String[0] : contentTypeStr.split(";")) {
            if (part.trim().startsWith("charset")) {
                // A "charset=x" part sets the request charset, with or without a space after ";".
                charset = Charset.forName(part.split("=")[1].trim());
            } else if (ContentType.JSON.getCt().equals(part)) {
                header.setContentType(ContentType.JSON);
            } else if (ContentType.X_WWW_FORM_URLENCODED.getCt().equals(part)) {
                header.setContentType(ContentType.X_WWW_FORM_URLENCODED);
            }
        }
        // With no content type from a header or from contentType, the header map is left
        // unchanged.
        if (header.getContentType() != null) {
            String type = header.getContentType().getCt();
            if (charset != null) {
                type += ";charset=" + charset;
            }
            header.put("Content-Type", type);
        }
    }

    /**
     * Falls back to the error stream when getInputStream throws, as HttpURLConnection does for
     * error statuses, so error bodies are still returned. The charset comes from the first
     * Content-Type value's charset part, else from detection over the cached bytes.
     */
    private ResultObject readResponseBody(HttpURLConnection conn) throws IOException {
        if (conn == null) {
            return new ResultObject();
        }
        InputStreamCacher inputStreamCacher;
        try {
            inputStreamCacher = new InputStreamCacher(conn.getInputStream());
        } catch (IOException e) {
            inputStreamCacher = new InputStreamCacher(conn.getErrorStream());
        }
        List<String> contentTypes = conn.getHeaderFields().get("Content-Type");
        Charset _charset = null;
        if (contentTypes != null) {
            for (String v : contentTypes.get(0).split(";")) {
                String _v = v.trim();
                if (_v.startsWith("charset")) {
                    _charset = Charset.forName(_v.split("=")[1]);
                }
            }
        }
        if (_charset == null) {
            // The cacher hands out a fresh stream per call, so detection can consume one and the
            // body is still read in full from the next.
            final InputStream charsetInputStream = inputStreamCacher.getInputStream();
            _charset = CharsetDetector.detect(charsetInputStream);
            charsetInputStream.close();
        }
        InputStream in = inputStreamCacher.getInputStream();
        int len;
        byte[] buffer = new byte[512];
        ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
        // Copies in 512-byte chunks until read returns -1, giving the whole body as one array.
        while ((len = in.read(buffer)) > -1) {
            bodyBytes.write(buffer, 0, len);
        }
        return new ResultObject(_charset, bodyBytes.toByteArray());
    }

    /**
     * A null body becomes "" and a String body is sent as is; anything else is converted as JSON
     * or form data by the content type, and a failed conversion becomes an IllegalStateException
     * that send catches.
     */
    private String parseBody() {
        if (this.body == null)
            return "";
        if (header.getContentType() == null) {
            try {
                // A missing content type is only reported. Execution continues, so a non-String
                // body then fails at getContentType().equals, and send returns null.
                throw new NullPointerException("Content-Type is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (body instanceof String)
            return (String) body;
        try {
            if (header.getContentType().equals(ContentType.JSON)) {
                return ConvertUtil.objectToJSON(body);
            } else if (header.getContentType().equals(ContentType.X_WWW_FORM_URLENCODED)) {
                return ConvertUtil.objectToForm(body);
            } else {
                throw new Exception("content-type mismatch");
            }
        } catch (Exception e) {
            throw new IllegalStateException("body can not be converted to " + header.getContentType(), e);
        }
    }

    static boolean domainMatches(String host, String cookieDomain) {
        if (host == null || cookieDomain == null) return false;
        String h = host.toLowerCase();
        String d = cookieDomain.toLowerCase();
        if (d.startsWith(".")) d = d.substring(1);
        if (d.isEmpty()) return false;
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * With no params the path is used unchanged; otherwise the params are form-encoded after "?".
     */
    private String getURL() {
        if (this.param.isEmpty()) return path;
        return path + "?" + ConvertUtil.objectToForm(this.param);
    }

}
