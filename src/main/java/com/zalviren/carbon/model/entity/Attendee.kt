/*
 * Attendee stored in Realm, tied to a user, an event and a component; what's-up type 2.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.base.WhatsUpItem
import io.realm.RealmObject

open class Attendee(var id: Long = 0) : RealmObject(), WhatsUpItem {
    var componentId: Long = 0
    var user: User = User()
    var event: Event? = null
    var component: Component? = null

    override val whatsUpType: Int
        get() = 2
}
