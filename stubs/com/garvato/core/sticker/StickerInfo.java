/**
 * Stand-in for the host app's face sticker.
 */
package com.garvato.core.sticker;

public class StickerInfo {

    public int id;
    public String name;

    @Override
    public String toString() {
        return "StickerInfo{id=" + id + ", name=" + name + '}';
    }
}
