/**
 * Stand-in for the animation player's playback callback, under the names its caller uses.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {

    void _24_anl();

    void onFinished();

    void _24_ann();

    void onStep(int frame, double percentage);
}
