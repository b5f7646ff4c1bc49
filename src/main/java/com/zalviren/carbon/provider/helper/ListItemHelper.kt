/*
 * Reads one list item from the local Realm store by id, or null.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl

object ListItemHelper {

    @JvmStatic
    fun getItem(itemId: Long): Item? {
        return RealmInteractorImpl().getById(Item::class.java, itemId)
    }
}
