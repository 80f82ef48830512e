package app.calendar

import app.issue.Issue

/**
 * A screen with an issue calendar that can switch how the calendar is shown (list, month ...);
 * animate says whether the switch is animated.
 */
interface CalendarHost {

    fun setViewMode(mode: Int, animate: Boolean)

    /** The screen's model; its issue's date is the one the calendar shows selected. */
    fun viewModel(): Model

    interface Model {
        val issue: Issue
    }
}
