package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * The short form of an attendee kept for lists: only its component and user.
 */
open class MiniAttendee(
    var id: Long = 0,
    var componentId: Long = 0,
    var user: User = User()
) : RealmObject()
