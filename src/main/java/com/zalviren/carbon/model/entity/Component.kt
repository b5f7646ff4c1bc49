package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * A feature of an event. typeId 2 is a session component, 3 the attendee component.
 */
open class Component(
    var id: Long = 0,
    var eventId: Long = 0,
    var name: String? = null,
    var typeId: Int = 0,
    var featureTypeId: Int = 0,
    var defaultCalendarView: Int = 0
) : RealmObject()
