/**
 * Stand-in for the host's protocol library's packet writer. Layout (little-endian): int and uint32
 * are 4 bytes, a string is a uint16 byte length followed by its UTF-8 bytes (null is written as
 * the empty string).
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Pack {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private byte[] buffer;
    private int length;

    public Pack() {
        buffer = new byte[64];
    }

    /**
     * Wraps received bytes (copied).
     */
    public Pack(byte[] data) {
        buffer = data == null ? new byte[0] : data.clone();
        length = buffer.length;
    }

    public Pack pushInt(int value) {
        ensure(4);
        buffer[length++] = (byte) value;
        buffer[length++] = (byte) (value >>> 8);
        buffer[length++] = (byte) (value >>> 16);
        buffer[length++] = (byte) (value >>> 24);
        return this;
    }

    public Pack pushUint32(Uint32 value) {
        if (value == null) {
            throw new IllegalArgumentException("null Uint32");
        }
        return pushInt(value.intValue());
    }

    public Pack pushString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
        if (bytes.length > 0xFFFF) {
            throw new IllegalArgumentException("string longer than 65535 bytes");
        }
        ensure(2);
        buffer[length++] = (byte) bytes.length;
        buffer[length++] = (byte) (bytes.length >>> 8);
        return pushBytes(bytes);
    }

    public Pack pushBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, buffer, length, bytes.length);
        length += bytes.length;
        return this;
    }

    public byte[] toBytes() {
        return Arrays.copyOf(buffer, length);
    }

    private void ensure(int more) {
        if (length + more > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + more));
        }
    }
}
