// Stands in for Firebase Cloud Messaging (com.google.firebase.messaging), the push-token service, an
// outside service: this installation's token is a fixed local one.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FirebaseMessaging {
    public static final String LOCAL_TOKEN = "local-push-token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(LOCAL_TOKEN, null);
    }
}
