// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.fragment;

import com.socio.frame.view.BaseView;
import com.socio.frame.view.activity.BaseActivity;

public interface BaseFragmentView extends BaseView {
    BaseActivity<?, ?> getBaseActivity();
}
