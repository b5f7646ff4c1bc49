/*
 * Groups attendee filter results, badges and three counts; every field has a default, so
 * AttendeeFilterHolder() yields empty lists and zero counts.
 */
package com.zalviren.carbon.model.base

import com.zalviren.carbon.model.entity.Badge
import com.zalviren.carbon.model.entity.jsonapi.AttendeeFilterJsonApi

data class AttendeeFilterHolder(
    val attendeeFilterJsonApiList: List<AttendeeFilterJsonApi> = arrayListOf(),
    val badgeList: ArrayList<Badge> = arrayListOf(),
    val favoriteCount: Int = 0,
    val noTrackItemCount: Int = 0,
    val totalCount: Int = 0
)
