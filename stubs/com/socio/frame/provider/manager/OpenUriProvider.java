// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.socio.frame.provider.helper.Logger;

public class OpenUriProvider {

    public void openUri(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("OpenUriProvider", "openUri: nothing opens " + url, e);
        }
    }
}
