/*
 * Runs BrowserConnect against a local MockWebServer and checks both the requests the server
 * records and the responses the client returns. Each test queues canned responses, sends through
 * the connect, then reads the recorded requests back with takeRequest in the order they arrived.
 * The tests cover query params and headers on GET, body encoding by content type and charset on
 * POST, and cookies carried from Set-Cookie to later requests by domain and path. They also cover
 * charset detection on a body that declares none, and the domain and path matching rules called
 * directly.
 */
package cn.lantetec.autt.core.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lantetec.autt.Response;
import cn.lantetec.autt.core.BodyBuilder;
import cn.lantetec.autt.core.ContentType;
import cn.lantetec.autt.core.Cookies;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okio.Buffer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BrowserConnectTest {
    /**
     * JUnit Jupiter makes a new instance for each test method by default, so each test gets its
     * own server and its own connect with an empty cookie store.
     */
    private final MockWebServer server = new MockWebServer();
    private final BrowserConnect connect = new BrowserConnect();
    private String base;

    /**
     * param(Object) turns this public field into the query pair page=2, which is asserted below.
     */
    public static class Query {
        public int page = 2;
    }

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, so base can only be built after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * Queues one response with the body {"ok":true} and each given raw "Name: value" header line.
     * The server answers requests in queue order, so each call here pairs with one later send.
     */
    private void reply(String... headers) {
        MockResponse.Builder builder = new MockResponse.Builder().body("{\"ok\":true}");
        for (String header : headers) {
            builder.addHeader(header);
        }
        server.enqueue(builder.build());
    }

    @Test
    void getSendsParamsHeadersAndCookies() throws Exception {
        reply("X-Test: yes");
        // The query already in the URL (q=1) is kept next to the added params. "a b" comes back
        // decoded, and a null value arrives as an empty one.
        Response response = connect.get(base + "/get?q=1").param("key", "a b").param("empty", null)
                .param(new Query()).header("X-Client", "autt").userAgent("agent").cookie("c", "1").send();
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/get", request.getUrl().encodedPath());
        assertEquals("1", request.getUrl().queryParameter("q"));
        assertEquals("a b", request.getUrl().queryParameter("key"));
        assertEquals("", request.getUrl().queryParameter("empty"));
        assertEquals("2", request.getUrl().queryParameter("page"));
        assertEquals("autt", request.getHeaders().get("X-Client"));
        assertEquals("agent", request.getHeaders().get("User-Agent"));
        assertEquals("c=1", request.getHeaders().get("Cookie"));
        assertEquals(200, response.getCode());
        assertEquals("{\"ok\":true}", response.getBody());
        assertTrue(response.getBodyJSONObject().getBoolean("ok"));
        assertEquals("yes", response.getHeader("X-Test"));
    }

    @Test
    void postSendsBodyByContentType() throws Exception {
        Map<String, Object> map = new BodyBuilder().data("user", "autt").getBody();
        // One response is queued for each of the eight posts below.
        for (int i = 0; i < 8; i++) {
            reply();
        }
        connect.post(base + "/json").body(map, ContentType.JSON).send();
        connect.post(base + "/json").body(map, ContentType.JSON).charset("UTF-8").send();
        connect.post(base + "/form").body(map, ContentType.X_WWW_FORM_URLENCODED).send();
        // A String body is written as it is, even under a JSON content type.
        connect.post(base + "/raw").body("x=1&y", ContentType.JSON).send();
        // a Content-Type given as a string sets the type and charset that the body is written by
        connect.post(base + "/form").body(map).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").send();
        // Setting the charset with charset("GBK") and setting it through a Content-Type header
        // string with a space both give the same header, "application/json;charset=GBK", and a
        // GBK-encoded body. The loop below checks both.
        connect.post(base + "/gbk").body("名字", ContentType.JSON).charset("GBK").send();
        connect.post(base + "/gbk").body("名字").header("Content-Type", "application/json; charset=GBK").send();
        // a body that can't be converted for want of a content type is not sent as an empty one
        assertNull(connect.post(base + "/none").body(map).send());

        RecordedRequest json = server.takeRequest();
        assertEquals("POST", json.getMethod());
        assertEquals("application/json", json.getHeaders().get("Content-Type"));
        assertEquals("{\"user\":\"autt\"}", json.getBody().utf8());
        // The charset is appended with no space, giving "application/json;charset=UTF-8".
        assertEquals("application/json;charset=UTF-8", server.takeRequest().getHeaders().get("Content-Type"));
        RecordedRequest form = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded", form.getHeaders().get("Content-Type"));
        assertEquals("user=autt", form.getBody().utf8());
        assertEquals("x=1&y", server.takeRequest().getBody().utf8());
        RecordedRequest typed = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", typed.getHeaders().get("Content-Type"));
        assertEquals("user=autt", typed.getBody().utf8());
        for (int i = 0; i < 2; i++) {
            RecordedRequest gbk = server.takeRequest();
            assertEquals("application/json;charset=GBK", gbk.getHeaders().get("Content-Type"));
            assertEquals("名字", gbk.getBody().string(Charset.forName("GBK")));
        }
    }

    @Test
    void cookiesSetByResponsesGoOutWithLaterRequests() throws Exception {
        reply("Set-Cookie: sid=1; path=/", "Set-Cookie: bad=1; domain=example.com");
        // This response answers the request to /a, so p is stored only after that request has gone
        // out. The request to /a therefore carries only sid, /a/b carries sid and p, and /b
        // carries only sid because the path /a does not match /b.
        reply("Set-Cookie: p=2; Path=/a");
        reply();
        reply();
        Response first = connect.get(base + "/login").send();
        assertEquals("1", first.getCookie("sid"));
        assertNull(first.getCookie("bad"));
        server.takeRequest();

        connect.get(base + "/a").send();
        assertEquals("sid=1", server.takeRequest().getHeaders().get("Cookie"));
        connect.get(base + "/a/b").send();
        // The header is compared as parsed Cookies, so the order of the two pairs does not matter.
        assertEquals(new Cookies("sid=1; p=2"), new Cookies(server.takeRequest().getHeaders().get("Cookie")));
        connect.get(base + "/b").send();
        assertEquals("sid=1", server.takeRequest().getHeaders().get("Cookie"));
    }

    @Test
    void bodyIsDecodedByDetectedCharsetAndErrorBodyIsRead() throws Exception {
        // The header names no charset and the bytes are GBK, so a correct body and title depend on
        // the charset detected from the many bytes of this long text.
        String html = "<html><head><title>测试页面</title></head><body><p>这是一个用来检查字符集检测的页面。"
                + "服务器没有告诉我们它使用的是哪一种编码，所以客户端必须自己从字节里判断出来。"
                + "如果判断错了，这些中文句子就会变成乱码，标题也读不出来。</p></body></html>";
        server.enqueue(new MockResponse.Builder().addHeader("Content-Type", "text/html")
                .body(new Buffer().write(html.getBytes(Charset.forName("GBK")))).build());
        // A 404 still yields a Response whose code and body can be read.
        server.enqueue(new MockResponse.Builder().code(404).body("missing").build());

        Response page = connect.get(base + "/page").send();
        assertEquals(html, page.getBody());
        assertEquals("测试页面", page.getBodyDocument().title());
        Response missing = connect.get(base + "/missing").send();
        assertEquals(404, missing.getCode());
        assertEquals("missing", missing.getBody());
    }

    @Test
    void domainAndPathRules() {
        // The match ignores case and a leading dot. A suffix must start at a label boundary, so
        // "badexample.com" does not match "example.com".
        assertTrue(BrowserRequest.domainMatches("www.Example.com", ".example.COM"));
        assertTrue(BrowserRequest.domainMatches("example.com", "example.com"));
        assertFalse(BrowserRequest.domainMatches("badexample.com", "example.com"));

        connect.setCookie("example.com", "/a", new Cookies("a=1"));
        connect.setCookie("example.com", "/", new Cookies("a=0; b=0"));
        // "/a/b" matches both "/" and "/a". The list puts "/" first, so putList lets a=1 from "/a"
        // override a=0, while b=0 stays.
        assertEquals(new Cookies("a=1; b=0"), sent("/a/b"));
        // "/ab" does not start with "/a/", so only the "/" cookies apply.
        assertEquals(new Cookies("a=0; b=0"), sent("/ab"));
    }

    /**
     * Merges the matching list the way a request would, less specific paths first.
     */
    private Cookies sent(String uri) {
        Cookies cookies = new Cookies();
        cookies.putList(connect.getCookiesListByUri("example.com", uri));
        return cookies;
    }
}
