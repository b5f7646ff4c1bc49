// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.utils;

public final class TextUtilsFrame {

    private TextUtilsFrame() {
    }

    /** True when the text is neither null nor empty. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
