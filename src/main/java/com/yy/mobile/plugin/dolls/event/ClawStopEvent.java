package com.yy.mobile.plugin.dolls.event;

/**
 * Posted on CraneBus when the round is stopped early; the next result push then plays no animation.
 */
public class ClawStopEvent {
}
