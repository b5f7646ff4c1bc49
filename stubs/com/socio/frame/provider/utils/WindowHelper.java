// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.socio.frame.FrameApplication;

public final class WindowHelper {

    private WindowHelper() {
    }

    /** The window width in px. */
    public static int getWindowWidth() {
        return FrameApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Keeps the screen on while the activity is shown. */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
