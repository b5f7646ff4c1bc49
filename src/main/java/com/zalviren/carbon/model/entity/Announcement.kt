/*
 * Announcement stored in Realm; it reports type 3 to the what's-up list.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.base.WhatsUpItem
import io.realm.RealmObject

open class Announcement(
    var id: Long = 0,
    var componentId: Long = 0,
    var title: String? = null,
    var component: Component? = null
) : RealmObject(), WhatsUpItem {
    override val whatsUpType: Int
        get() = 3
}
