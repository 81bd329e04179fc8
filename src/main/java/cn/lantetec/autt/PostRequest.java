package cn.lantetec.autt;

import cn.lantetec.autt.core.ContentType;

/**
 *
 * Method: POST <br>
 * Body: need
 *
 */
public interface PostRequest extends Request {
    /**
     * @param o body: a String is sent as it is, another object as JSON or form by contentType
     * @param contentType contentType
     * @return Return to yourself for chain calls
     */
    PostRequest body(Object o, ContentType contentType);

    /**
     * @param o body, sent by the content type already set
     * @return Return to yourself for chain calls
     */
    PostRequest body(Object o);

    /**
     * @param contentType contentType
     * @return Return to yourself for chain calls
     */
    PostRequest contentType(ContentType contentType);
}
