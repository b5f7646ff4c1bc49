/*
 * Agenda session stored in Realm that serves both the interaction screens and the what's-up list.
 */
package com.zalviren.carbon.model.entity

import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.WhatsUpItem
import io.realm.RealmObject

/**
 * A session of an agenda; a meeting is kept as a session with isMeeting set (see MeetingHelper).
 */
open class Session(
    override var id: Long = 0,
    override var componentId: Long = 0,
    var name: String = "",
    var isMeeting: Boolean = false,
    var component: Component? = null,
    var customTabs: List<CustomTab> = arrayListOf(),
    override var isChatActive: Boolean = false,
    override var isQandAActive: Boolean = false,
    override var isPollActive: Boolean = false,
    override var isCustomTabActive: Boolean = false
) : RealmObject(), AttendeeInteractionItem, WhatsUpItem {
    /**
     * Never null for a session, since its name is a non-null String.
     */
    override val interactorTitle: String?
        get() = name

    /**
     * Type 1, the session entry of the what's-up list.
     */
    override val whatsUpType: Int
        get() = 1
}
