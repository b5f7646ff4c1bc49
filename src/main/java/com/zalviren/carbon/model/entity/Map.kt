package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * A venue map of an event.
 */
open class Map(
    var id: Long = 0,
    var componentId: Long = 0,
    var name: String? = null
) : RealmObject()
