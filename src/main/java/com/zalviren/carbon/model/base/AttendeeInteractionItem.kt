/*
 * Implemented by LiveStream and Session, which both return their name as interactorTitle.
 */
package com.zalviren.carbon.model.base

/**
 * Something attendees interact with while watching it (a live stream or a session): which of
 * chat, Q&A, polling and the custom tab it offers.
 */
interface AttendeeInteractionItem {
    val id: Long
    val componentId: Long
    /**
     * Nullable because a LiveStream's name may be null.
     */
    val interactorTitle: String?
    val isChatActive: Boolean
    val isQandAActive: Boolean
    val isPollActive: Boolean
    val isCustomTabActive: Boolean
}
