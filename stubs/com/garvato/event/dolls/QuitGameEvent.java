/**
 * Stand-in for the host app's "quit the crane game" event, posted on CoreEventBus.
 */
package com.garvato.event.dolls;

public class QuitGameEvent {
}
