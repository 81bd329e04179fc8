/*
 * Stand-in for the maker's commons library, which can't be had here: only the members autt calls,
 * handed on to juniversalchardet.
 */
package cn.lantetec.commons.util.charset.detector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.mozilla.universalchardet.UniversalDetector;

public class CharsetDetector {

    private CharsetDetector() {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the charset the bytes look like, UTF-8 when none is found
     */
    public static Charset detect(InputStream in) throws IOException {
        String name = UniversalDetector.detectCharset(in);
        return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
    }
}
