// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.helper;

import androidx.annotation.BoolRes;
import androidx.annotation.StringRes;

import com.socio.frame.FrameApplication;

public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static String getString(@StringRes int stringResId) {
        return FrameApplication.getContext().getString(stringResId);
    }

    public static String getString(@StringRes int stringResId, Object... formatArgs) {
        return FrameApplication.getContext().getString(stringResId, formatArgs);
    }

    public static boolean getBoolean(@BoolRes int boolResId) {
        return FrameApplication.getContext().getResources().getBoolean(boolResId);
    }
}
