// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.manager;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public final class LocaleManager {

    private LocaleManager() {
    }

    public static Locale getAppLocale(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }
}
