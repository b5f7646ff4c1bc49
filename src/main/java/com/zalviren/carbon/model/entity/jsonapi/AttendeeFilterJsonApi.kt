package com.zalviren.carbon.model.entity.jsonapi

/**
 * One attendee filter as the backend's JSON:API answer gives it.
 */
class AttendeeFilterJsonApi(
    var id: Long = 0,
    var name: String? = null
)
