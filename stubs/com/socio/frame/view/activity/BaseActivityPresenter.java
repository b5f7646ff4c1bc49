// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.activity;

public interface BaseActivityPresenter<V extends BaseActivityView> {
    void attachView(V view);

    void detachView();
}
