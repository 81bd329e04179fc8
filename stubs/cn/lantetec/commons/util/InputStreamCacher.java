/*
 * Stand-in for the maker's commons library, which can't be had here: only the members autt calls.
 */
package cn.lantetec.commons.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream once into memory, so that it can be read again.
 */
public class InputStreamCacher {
    private final byte[] bytes;

    /**
     * @param in read to its end; null holds no bytes
     */
    public InputStreamCacher(InputStream in) throws IOException {
        this.bytes = in == null ? new byte[0] : in.readAllBytes();
    }

    /**
     * @return a fresh stream over the cached bytes
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
