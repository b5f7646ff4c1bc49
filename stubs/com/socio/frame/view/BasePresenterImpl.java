// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view;

import com.socio.frame.provider.manager.EventBusManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/** What the activity and fragment presenters share: the view, the event bus and the disposables. */
public class BasePresenterImpl<V extends BaseView> {

    protected final String TAG = getClass().getSimpleName();
    protected V view;
    protected EventBusManager eventBusManager = EventBusManager.getInstance();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        disposables.clear();
        view = null;
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
