// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view;

import androidx.annotation.StringRes;

public interface BaseView {
    void onContentState();

    void onLoadMoreState();

    void showSnackbarError(@StringRes int stringResId);
}
