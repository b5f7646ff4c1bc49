/*
 * Named banner of an event, stored in Realm.
 */
package com.zalviren.carbon.model.entity

import io.realm.RealmObject

open class Banner(
    var id: Long = 0,
    var eventId: Long = 0,
    var name: String? = null
) : RealmObject()
