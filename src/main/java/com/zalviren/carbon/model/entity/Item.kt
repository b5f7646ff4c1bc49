/*
 * List item of a component, stored in Realm; it is type 4 in the what's-up list.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.base.WhatsUpItem
import io.realm.RealmObject

open class Item(
    var id: Long = 0,
    var componentId: Long = 0,
    var name: String? = null,
    var component: Component? = null
) : RealmObject(), WhatsUpItem {
    override val whatsUpType: Int
        get() = 4
}
