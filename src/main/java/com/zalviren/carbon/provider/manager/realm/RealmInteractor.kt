package com.zalviren.carbon.provider.manager.realm

import io.realm.RealmModel

/**
 * Reads and writes models of the local store; each call opens and closes its own Realm.
 */
interface RealmInteractor {
    /**
     * A detached copy of the stored object of that class with that id, or null.
     */
    fun <T : RealmModel> getById(clazz: Class<T>, id: Long): T?

    fun insertOrUpdate(model: RealmModel)
}
