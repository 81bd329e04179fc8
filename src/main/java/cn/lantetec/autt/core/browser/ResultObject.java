/*
 * Holds a response body's raw bytes with the charset that decodes them; the no-argument form gives
 * UTF-8 and an empty array, as readResponseBody returns without a connection.
 */
package cn.lantetec.autt.core.browser;

import lombok.Data;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@Data
public class ResultObject {
    private Charset charset = StandardCharsets.UTF_8;
    private byte[] bytes = new byte[0];

    public ResultObject() {
    }

    public ResultObject(Charset charset, byte[] bytes) {
        this.charset = charset;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return new String(bytes, charset);
    }

    public byte[] toBytes() {
        return bytes;
    }
}
