package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * A link (name and target) shown inside an item or a session.
 */
open class Property(
    var id: Long = 0,
    var name: String? = null
) : RealmObject()
