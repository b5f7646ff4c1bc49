/*
 * Live stream stored in Realm, with its component, its custom tabs and which interactions are on.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.base.AttendeeInteractionItem
import io.realm.RealmObject

open class LiveStream(
    override var id: Long = 0,
    override var componentId: Long = 0,
    var name: String? = null,
    var component: Component? = null,
    var customTabs: List<CustomTab> = arrayListOf(),
    override var isChatActive: Boolean = false,
    override var isQandAActive: Boolean = false,
    override var isPollActive: Boolean = false,
    override var isCustomTabActive: Boolean = false
) : RealmObject(), AttendeeInteractionItem {
    /**
     * The stream's name, so null when the stream has none.
     */
    override val interactorTitle: String?
        get() = name
}
