/*
 * Turns a loaded catalog list into calendar marks. On a success resource it wraps each entry as an
 * IssueDateInfo and takes the selected date from the host view model's issue. It then sets the
 * calendar's data and refreshes it.
 */
package app.calendar

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.view.CalendarView
import app.common.Resource

/**
 * Pushes the dates of successfully loaded issues onto a [CalendarView].
 */
internal class IssueCalendarUpdater(
    private val host: CalendarHost,
    private val calendarView: CalendarView
) : (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        // Loading and error resources leave the calendar unchanged.
        if (resource is Resource.ResourceSuccess<*>) {
            val catalogs = resource.data as Iterable<CatalogEntry>
            val issueDateInfoList = catalogs.map { IssueDateInfo(it) }
            val selectedDate = host.viewModel().issue.date
            calendarView.setData(selectedDate, issueDateInfoList, "", false)
            calendarView.refresh()
        }
    }
}
