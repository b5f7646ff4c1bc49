/*
 * Reads one agenda session from the local Realm store by id, or null.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl

object SessionHelper {

    @JvmStatic
    fun getSession(sessionId: Long): Session? {
        return RealmInteractorImpl().getById(Session::class.java, sessionId)
    }
}
