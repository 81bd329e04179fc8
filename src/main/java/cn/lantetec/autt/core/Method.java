package cn.lantetec.autt.core;

public enum Method {
    GET(false),
    POST(true);
    /**
     * Whether the request writes a body.
     */
    final boolean hasBody;

    /**
     * Tells the request whether to write a body; only POST does.
     */
    public boolean hasBody() {
        return hasBody;
    }

    Method(boolean hasBody) {
        this.hasBody = hasBody;
    }
}
