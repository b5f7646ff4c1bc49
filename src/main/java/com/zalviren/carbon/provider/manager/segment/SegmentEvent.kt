package com.zalviren.carbon.provider.manager.segment

/**
 * One Segment call: eventName is the track (or screen) name, actionKey goes along as the property
 * action_key. Options are passed only when both integrations and contexts are set; category is
 * read only by screens.
 */
data class SegmentEvent(
    val actionKey: String,
    val eventName: String,
    var properties: Map<String, Any?>? = null,
    var integrations: Map<String, Any>? = null,
    var contexts: Map<String, Any>? = null,
    var category: String? = null
)
