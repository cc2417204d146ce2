/**
 * Stand-in for the host app's event bus: posted objects reach every registered stream of their
 * type (no replay).
 */
package com.garvato.core;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class CoreEventBus {

    private static CoreEventBus instance = new CoreEventBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static synchronized CoreEventBus getDefault() {
        return instance;
    }

    /**
     * Streams registered before the reset stop receiving events.
     */
    public static synchronized void reset() {
        instance = new CoreEventBus();
    }

    public <T> Observable<T> register(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}
