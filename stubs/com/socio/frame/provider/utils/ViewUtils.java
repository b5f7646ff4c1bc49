// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.utils;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
