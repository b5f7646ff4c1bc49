package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * gatheringType is "event" or "community".
 */
open class Event(
    var id: Long = 0,
    var name: String? = null,
    var gatheringType: String? = null
) : RealmObject()
