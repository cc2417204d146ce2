/**
 * Stand-in for the host app's core error, passed to client callbacks (null when there is none).
 */
package com.garvato.core;

public class CoreError {
}
