package com.yy.mobile.plugin.dolls.event;

/**
 * Posted on CraneBus to start the 3-2-1-GO countdown.
 */
public class CountDownStartEvent {
}
