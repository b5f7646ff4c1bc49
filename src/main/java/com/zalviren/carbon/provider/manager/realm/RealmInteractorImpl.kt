/*
 * Implements RealmInteractor over the default Realm, opening and closing an instance per call so
 * no live Realm or managed object reaches callers.
 */
package com.zalviren.carbon.provider.manager.realm

import io.realm.Realm
import io.realm.RealmModel

class RealmInteractorImpl : RealmInteractor {

    override fun <T : RealmModel> getById(clazz: Class<T>, id: Long): T? {
        return Realm.getDefaultInstance().use { realm -> getAndCopyFromRealmById(realm, clazz, id) }
    }

    override fun insertOrUpdate(model: RealmModel) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { transactionRealm -> transactionRealm.insertOrUpdate(model) }
        }
    }

    companion object {
        /**
         * The copy stays usable after the given Realm is closed.
         */
        @JvmStatic
        fun <T : RealmModel> getAndCopyFromRealmById(realm: Realm, clazz: Class<T>, id: Long): T? {
            // Matches on a field literally named id; findFirst gives null when nothing matches,
            // which skips the copy and returns null.
            return realm.where(clazz).equalTo("id", id).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }
}
