/**
 * Stand-in for the animation player's playback callback, under the names its caller uses;
 * _24_anm is the "finished" callback.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {

    void _24_anl();

    void _24_anm();

    void _24_ann();

    void onStep(int frame, double percentage);
}
