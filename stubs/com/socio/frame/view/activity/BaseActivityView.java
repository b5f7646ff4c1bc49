// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.activity;

import androidx.annotation.StringRes;

import com.socio.frame.view.BaseView;

public interface BaseActivityView extends BaseView {
    void showToast(@StringRes int stringResId);

    void finishActivity();
}
