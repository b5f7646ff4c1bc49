/*
 * Holds the meeting id conversion.
 */
package com.zalviren.carbon.provider.helper

/**
 * Meetings are kept among the sessions under their negated id, so they never clash with a session
 * id; convertId turns one id into the other (both ways).
 */
object MeetingHelper {

    @JvmStatic
    fun convertId(id: Long): Long {
        // For example 42 becomes -42 and -42 becomes 42; 0 stays 0.
        return -id
    }
}
