// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.fragment;

public interface BaseFragmentPresenter<V extends BaseFragmentView> {
    void attachView(V view);

    void detachView();
}
