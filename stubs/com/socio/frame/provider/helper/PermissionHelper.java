// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.socio.frame.R;
import com.socio.frame.provider.manager.DialogManager;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** After a refused permission: says why it is needed and offers the app's settings page to grant it. */
    public static void showPermissionRefusedDialog(Activity activity) {
        if (activity == null) return;
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        new DialogManager(activity).showMessageDialog(R.string.frame_permission_title,
                R.string.frame_permission_message, R.string.frame_permission_settings,
                () -> activity.startActivity(settings));
    }
}
