/*
 * Reads attendees and the attendee component from the local Realm store, and falls back to the
 * backend when an attendee is missing. The Realm queries open the default instance, copy the first
 * match out with copyFromRealm and close the instance through use, so the returned objects stay
 * usable after the Realm is closed; no match gives null.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.MiniAttendee
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import io.reactivex.rxjava3.core.Single
import io.realm.Realm

object AttendeeHelper {
    const val ATTENDEE_COMPONENT_TYPE_ID = 3

    @JvmStatic
    fun getAttendee(attendeeId: Long): Attendee? {
        return RealmInteractorImpl().getById(Attendee::class.java, attendeeId)
    }

    @JvmStatic
    fun getMiniAttendee(attendeeId: Long): MiniAttendee? {
        return RealmInteractorImpl().getById(MiniAttendee::class.java, attendeeId)
    }

    /**
     * The event's attendee component (typeId 3), or null.
     */
    @JvmStatic
    fun getAttendeeComponentOfEvent(eventId: Long): Component? {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(Component::class.java)
                .equalTo("eventId", eventId)
                .equalTo("typeId", ATTENDEE_COMPONENT_TYPE_ID)
                .findFirst()
                ?.let { realm.copyFromRealm(it) }
        }
    }

    /**
     * The attendee of the given user in the given event, or null.
     */
    @JvmStatic
    fun getEventAttendee(eventId: Long, userId: Long): Attendee? {
        // Matches on the linked event's and user's ids; when several attendees match, the first
        // one Realm finds is returned.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(Attendee::class.java)
                .equalTo("event.id", eventId)
                .equalTo("user.id", userId)
                .findFirst()
                ?.let { realm.copyFromRealm(it) }
        }
    }

    /**
     * The stored attendee; when it is not stored, it is fetched from the backend and stored.
     * Fetch errors are passed on.
     */
    @JvmStatic
    fun getOrFetchAttendeeAsync(eventId: Long, attendeeId: Long): Single<Attendee> {
        // Deferred so the store lookup runs on each subscription rather than when the Single is
        // built; a later subscription after a fetch finds the stored copy.
        return Single.defer {
            val storedAttendee = getAttendee(attendeeId)
            if (storedAttendee != null) {
                Single.just(storedAttendee)
            } else {
                // The fetched attendee is stored before it reaches the subscriber; a failed fetch
                // stores nothing.
                CarbonNetworkManager.instance.attendeeService.getAttendee(eventId, attendeeId)
                    .doOnSuccess { attendee -> RealmInteractorImpl().insertOrUpdate(attendee) }
            }
        }
    }
}
