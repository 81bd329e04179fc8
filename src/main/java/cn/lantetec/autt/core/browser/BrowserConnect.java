package cn.lantetec.autt.core.browser;

import cn.lantetec.autt.Connect;
import cn.lantetec.autt.GetRequest;
import cn.lantetec.autt.PostRequest;
import cn.lantetec.autt.core.Cookies;
import cn.lantetec.autt.core.Method;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out requests and keeps the cookies their responses set, like a browser.
 */
public class BrowserConnect implements Connect {

    /**
     * Copied by each request; 0 is no limit.
     */
    int connTimeout;
    int readTimeout;

    /**
     * domain to path to cookies
     */
    private final Map<String, Map<String, Cookies>> cookies = new HashMap<>();

    public BrowserConnect() {
    }

    @Override
    public GetRequest get(String url) {
        return new BrowserRequest(this, url, Method.GET);
    }

    @Override
    public PostRequest post(String url) {
        return new BrowserRequest(this, url, Method.POST);
    }

    /**
     * Merges c into the cookies held for domain and path.
     */
    public void setCookie(String domain, String path, Cookies c) {
        // Names already held for this domain and path are overwritten and other names stay. Keys
        // are used as given, so "Example.com" and "example.com" are kept apart.
        cookies.computeIfAbsent(domain, k -> new HashMap<>()).computeIfAbsent(path, k -> new Cookies()).putAll(c);
    }

    /**
     * The cookies of every domain and path that match, the less specific first, so that with
     * Cookies.putList the most specific wins.
     */
    public List<Cookies> getCookiesListByUri(String domain, String uri) {
        List<Cookies> list = new ArrayList<>();
        // Domains are sorted before paths, so every cookie of a longer domain comes after all
        // cookies of a shorter one, whatever their paths. Example: for uri "/a/b", stores at "/"
        // and "/a" give [/, /a], and "/ab" is left out.
        cookies.keySet().stream().filter(d -> BrowserRequest.domainMatches(domain, d))
                .sorted(Comparator.comparingInt(String::length))
                .forEach(d -> cookies.get(d).entrySet().stream().filter(e -> pathMatches(uri, e.getKey()))
                        .sorted(Comparator.comparingInt(e -> e.getKey().length()))
                        .forEach(e -> list.add(e.getValue())));
        return list;
    }

    /**
     * "/" matches every uri; "/a" matches "/a" and "/a/b", not "/ab".
     */
    private static boolean pathMatches(String uri, String path) {
        // Example: path "/a" is tested as prefix "/a/". So "/a/b" matches and "/ab" does not. Path
        // "/a/" matches "/a/x" but not "/a".
        return uri.equals(path) || uri.startsWith(path.endsWith("/") ? path : path + "/");
    }
}
