/*
 * Keeps track of the event the user is inside: the event itself lives in Realm, its id in the
 * preferences from SessionManager under one key.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager

object EventHelper {
    private const val KEY_INSIDE_EVENT_ID = "inside_event_id"

    @JvmStatic
    fun getEvent(eventId: Long): Event? {
        return RealmInteractorImpl().getById(Event::class.java, eventId)
    }

    /**
     * The event the user is inside (has entered), or null.
     */
    @JvmStatic
    fun getInsideEvent(): Event? {
        val eventId = SessionManager.preferences().getLong(KEY_INSIDE_EVENT_ID, 0)
        // Id 0 is the preference default and means no event, so an event whose id is 0 can never
        // be the inside event.
        return if (eventId != 0L) getEvent(eventId) else null
    }

    /**
     * Stores the event and makes it the one the user is inside.
     */
    @JvmStatic
    fun setInsideEvent(event: Event) {
        RealmInteractorImpl().insertOrUpdate(event)
        SessionManager.preferences().edit().putLong(KEY_INSIDE_EVENT_ID, event.id).apply()
    }
}
