// Stands in for the app framework's (com.socio.frame) AppInfoHelper: facts about the running app.
package com.socio.frame.provider.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import com.socio.frame.FrameApplication;
import com.socio.frame.provider.manager.LocaleManager;

public final class AppInfoHelper {

    private AppInfoHelper() {
    }

    /** The versionName of the manifest, or null when it has none. */
    public static String getVersionName() {
        Context context = FrameApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The language code of the app's locale, e.g. "en". */
    public static String getLanguage() {
        return LocaleManager.getAppLocale(FrameApplication.getContext()).getLanguage();
    }
}
