package com.yy.mobile.plugin.dolls.event;

/**
 * Posted on CraneBus when a result animation has ended, or could not be played.
 */
public class AnimPlayOverEvent {
}
