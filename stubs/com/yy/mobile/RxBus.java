/** Stand-in for the host app's Rx event bus: a PublishSubject whose subscribers pick events by type. */
package com.yy.mobile;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    /** capacity is the host bus's buffer hint and name its label; a PublishSubject needs neither. */
    public static RxBus create(int capacity, String name) {
        return new RxBus();
    }

    /** Events posted from now on that are instances of eventType. */
    public <T> Observable<T> register(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}
