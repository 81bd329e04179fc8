/*
 * Pairs each supported body format with its MIME string, which BrowserRequest matches in a
 * Content-Type header and writes back when building requests.
 */
package cn.lantetec.autt.core;

public enum ContentType {
    /**
     * for json body
     */
    JSON("application/json"),
    /**
     * for application/x-www-form-urlencoded
     */
    X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded");
    final String ct;

    public String getCt() {
        return ct;
    }

    ContentType(String ct) {
        this.ct = ct;
    }
}
