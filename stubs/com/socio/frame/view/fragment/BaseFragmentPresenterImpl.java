// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.fragment;

import com.socio.frame.view.BasePresenterImpl;

public class BaseFragmentPresenterImpl<V extends BaseFragmentView> extends BasePresenterImpl<V>
        implements BaseFragmentPresenter<V> {
}
