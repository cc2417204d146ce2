package com.yy.mobile.plugin.dolls.event;

/**
 * Posted on CraneBus after the queue changed (left the queue or bought plays), so it is read again.
 */
public class GameQuitEvent {
}
