// Stands in for the Intercom Android SDK (io.intercom.android.sdk): Intercom's support chat is an
// outside service, so opening its messenger is only logged.
package io.intercom.android.sdk;

import com.socio.frame.provider.helper.Logger;

public final class Intercom {
    private static final Intercom CLIENT = new Intercom();

    private Intercom() {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void displayMessenger() {
        Logger.d("Intercom", "displayMessenger");
    }
}
