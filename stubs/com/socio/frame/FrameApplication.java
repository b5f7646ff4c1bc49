// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame;

import android.app.Application;
import android.content.Context;

public class FrameApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
