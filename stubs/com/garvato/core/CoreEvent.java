/**
 * Stand-in for the host app's client-callback annotation: marks a method of an added client that
 * {@link ICoreManagerBase#notifyClients} calls for the given client interface.
 */
package com.garvato.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CoreEvent {

    Class<?> coreClientClass();
}
