package com.yy.mobile.plugin.dolls.event;

/**
 * Posted on CraneBus when the 3-2-1-GO countdown has finished.
 */
public class CountDownEndEvent {
}
