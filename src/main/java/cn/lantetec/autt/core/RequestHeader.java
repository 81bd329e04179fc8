package cn.lantetec.autt.core;

import java.util.HashMap;

/**
 * Request headers by name, with the body's content type.
 */
public class RequestHeader extends HashMap<String, String> {
    /**
     * Held beside the map, not as a Content-Type entry in it.
     */
    private ContentType contentType;

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }
}
