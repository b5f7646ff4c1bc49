// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.fragment.toolbar;

import com.socio.frame.view.fragment.BaseFragmentPresenter;

public interface BaseToolbarFragmentPresenter<V extends BaseToolbarFragmentView> extends BaseFragmentPresenter<V> {
}
