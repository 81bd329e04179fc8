package cn.lantetec.autt;

/**
 *
 * Hands out requests; the requests of one connect share its cookies.
 *
 */
public interface Connect {
    /**
     * @param url url, may carry a query
     * @return a GET request
     */
    GetRequest get(String url);

    /**
     * @param url url, may carry a query
     * @return a POST request
     */
    PostRequest post(String url);
}
