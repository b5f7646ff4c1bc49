// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.activity;

import com.socio.frame.provider.manager.EventBusManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class BaseActivityPresenterImpl<V extends BaseActivityView> implements BaseActivityPresenter<V> {

    protected final String TAG = getClass().getSimpleName();
    protected V view;
    protected EventBusManager eventBusManager = EventBusManager.getInstance();

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        disposables.clear();
        view = null;
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
