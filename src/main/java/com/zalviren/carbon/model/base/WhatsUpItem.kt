/*
 * Implemented by Session, Attendee, Announcement and Item, each returning a fixed type.
 */
package com.zalviren.carbon.model.base

/**
 * An entry of the "what's up" list: 1 session, 2 attendee, 3 announcement, 4 item.
 */
interface WhatsUpItem {
    val whatsUpType: Int
}
