// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.manager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/** The app-wide event bus. */
public final class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    /** Posts the event to every observer of its type. */
    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> observe(Class<T> eventClass) {
        return bus.ofType(eventClass);
    }
}
