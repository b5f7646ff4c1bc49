/*
 * Reads one user from the local Realm store by id, or null.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl

object UserHelper {

    @JvmStatic
    fun getUser(userId: Long): User? {
        return RealmInteractorImpl().getById(User::class.java, userId)
    }
}
