/*
 * A web item kept in the local Realm store, tied to its component by componentId.
 */
package com.zalviren.carbon.model.entity

import io.realm.RealmObject

open class WebItem(
    var id: Long = 0,
    var componentId: Long = 0
) : RealmObject()
