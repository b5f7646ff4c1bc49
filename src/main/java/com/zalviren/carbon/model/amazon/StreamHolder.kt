/*
 * Pairs an optional attendee interaction item with an optional stream item; sseToken is null
 * unless given.
 */
package com.zalviren.carbon.model.amazon

import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem

data class StreamHolder(
    val attendeeInteractionItem: AttendeeInteractionItem?,
    val streamItem: StreamItem?,
    val sseToken: String? = null
)
