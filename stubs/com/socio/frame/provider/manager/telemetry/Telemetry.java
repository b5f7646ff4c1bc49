// Stands in for the app framework's (com.socio.frame) telemetry interface: events of type T go out
// through sendEvent; the defaults run the work off the main thread.
package com.socio.frame.provider.manager.telemetry;

import com.socio.frame.provider.helper.Logger;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public interface Telemetry<T> {

    void initialize();

    void sendEvent(T event);

    void sendScreen(T event);

    default void log(T event) {
        sendEvent(event);
    }

    default Completable logAsync(T event) {
        return Completable.fromAction(() -> log(event));
    }

    /**
     * Runs the task on the io scheduler; its error is logged, never thrown.
     */
    default Disposable executeTask(Completable completable) {
        return completable
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> Logger.e("Telemetry", "executeTask failed", throwable));
    }
}
