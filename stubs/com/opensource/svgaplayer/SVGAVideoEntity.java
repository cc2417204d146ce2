/**
 * Stand-in for the animation player's parsed animation: the bytes read and the name they came
 * under.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String name;
    private final byte[] data;

    public SVGAVideoEntity(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{" + name + ", " + data.length + " bytes}";
    }
}
