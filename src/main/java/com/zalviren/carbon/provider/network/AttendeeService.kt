/*
 * Retrofit interface that fetches one attendee of an event; the Single emits the parsed Attendee
 * or an error.
 */
package com.zalviren.carbon.provider.network

import com.zalviren.carbon.model.entity.Attendee
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface AttendeeService {

    @GET("events/{eventId}/attendees/{attendeeId}")
    fun getAttendee(@Path("eventId") eventId: Long, @Path("attendeeId") attendeeId: Long): Single<Attendee>
}
