package com.yy.mobile.plugin.dolls.event;

/**
 * Posted on CraneBus when the player confirms quitting the running game.
 */
public class EndGameEvent {
}
