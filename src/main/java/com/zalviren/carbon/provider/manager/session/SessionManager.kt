/*
 * Stores the signed-in user in Realm and keeps only its id in private preferences; reads resolve
 * that id back through UserHelper, so both stores must agree.
 */
package com.zalviren.carbon.provider.manager.session

import android.content.Context
import android.content.SharedPreferences
import com.socio.frame.FrameApplication
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.provider.helper.UserHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import javax.inject.Inject

/**
 * The signed-in user: stored in the local store, its id kept in the session preferences.
 */
class SessionManager @Inject constructor() {

    companion object {
        private const val PREFERENCES = "carbon_session"
        private const val KEY_USER_ID = "current_user_id"

        /**
         * An empty user (id 0) while nobody is signed in.
         */
        @JvmStatic
        fun getCurrentUser(): User {
            // 0 is the unset value; if UserHelper finds no user for a stored id, the empty user is
            // returned as well.
            val userId = preferences().getLong(KEY_USER_ID, 0)
            return UserHelper.getUser(userId) ?: User()
        }

        @JvmStatic
        fun setCurrentUser(user: User) {
            // The user is written to the store before its id is saved, so a reader does not get an
            // id whose user was never stored.
            RealmInteractorImpl().insertOrUpdate(user)
            preferences().edit().putLong(KEY_USER_ID, user.id).apply()
        }

        internal fun preferences(): SharedPreferences {
            return FrameApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        }
    }
}
