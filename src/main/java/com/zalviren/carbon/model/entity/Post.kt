package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * A post on an event's wall.
 */
open class Post(
    var id: Long = 0,
    var eventId: Long = 0,
    var componentId: Long = 0,
    var caption: String? = null,
    var photoUrl: String? = null
) : RealmObject()
