// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.activity;

import com.socio.frame.view.BasePresenterImpl;

public class BaseActivityPresenterImpl<V extends BaseActivityView> extends BasePresenterImpl<V>
        implements BaseActivityPresenter<V> {
}
