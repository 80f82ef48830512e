package app.calendar

/**
 * A screen with an issue calendar that can switch how the calendar is shown (list, month ...);
 * animate says whether the switch is animated.
 */
interface CalendarHost {

    fun setViewMode(mode: Int, animate: Boolean)
}
