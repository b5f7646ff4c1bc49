/*
 * Maps the stored agenda view state number to the name of its preset view.
 */
package com.zalviren.carbon.provider.helper

/**
 * Agenda calendar view states: 0 day, 1 month, 2 year.
 */
object CalendarHelper {

    /**
     * The preset name of a view state; an unknown state is the day view.
     */
    @JvmStatic
    fun getPresetAgendaViewState(calendarViewState: Int): String {
        // For example 2 gives "year", while 7 or -1 falls back to "day".
        return when (calendarViewState) {
            1 -> "month"
            2 -> "year"
            else -> "day"
        }
    }
}
