/**
 * Stand-in for the host's protocol library's packet reader: pops values in the layout {@link Pack}
 * writes. Reading past the end throws IllegalStateException.
 */
package com.yy.mobile.yyprotocol.core;

public class Unpack {

    private final byte[] data;
    private int position;

    public Unpack(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public int popInt() {
        need(4);
        int value = (data[position] & 0xFF)
                | (data[position + 1] & 0xFF) << 8
                | (data[position + 2] & 0xFF) << 16
                | (data[position + 3] & 0xFF) << 24;
        position += 4;
        return value;
    }

    public Uint32 popUint32() {
        return new Uint32(popInt());
    }

    public String popString() {
        need(2);
        int length = (data[position] & 0xFF) | (data[position + 1] & 0xFF) << 8;
        position += 2;
        need(length);
        String value = new String(data, position, length, Pack.UTF8);
        position += length;
        return value;
    }

    /**
     * Bytes not yet popped.
     */
    public int size() {
        return data.length - position;
    }

    private void need(int count) {
        if (size() < count) {
            throw new IllegalStateException("Unpack underflow: need " + count + " bytes, " + size() + " left");
        }
    }
}
