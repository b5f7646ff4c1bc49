/*
 * Supplies facts about this installation: its package name and its Firebase push token.
 */
package com.zalviren.carbon.provider.helper

import com.google.firebase.messaging.FirebaseMessaging
import com.socio.frame.FrameApplication
import io.reactivex.rxjava3.core.Single

object CarbonAppInfoHelper {

    /**
     * The application id (package name) of this build.
     */
    @JvmStatic
    fun getAppId(): String {
        return FrameApplication.getContext().packageName
    }

    /**
     * This installation's push notification token; fails when the push service gives none.
     */
    @JvmStatic
    fun getNotificationFcmToken(): Single<String> {
        // The token is requested anew on each subscription; the listener fires later, when the
        // Firebase task completes, and ends the Single there.
        return Single.create { emitter ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                val token: String? = task.result
                if (task.isSuccessful && token != null) {
                    emitter.onSuccess(token)
                } else {
                    // Firebase's own exception is passed on when there is one.
                    emitter.onError(task.exception ?: IllegalStateException("No push token"))
                }
            }
        }
    }
}
