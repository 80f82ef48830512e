package com.evsanor.pressreader.android.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.publications.ui.ViewTypeClickListener
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The issue calendar of a title: a month of days where the days with an issue can be picked, or
 * the twelve months of a year to move between. The header's title switches to the months; a month
 * switches back to its days.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    enum class ViewType { Days, Months }

    /** Told about the day picked; the day cells' click listener calls it. */
    interface DateListener {
        fun onDateSelected(date: Date)
    }

    var dateListener: DateListener? = null

    /** The picked day's cell; its tag is its date. */
    var selectedDayView: TextView? = null

    /** When set, dateLabel shows the picked date in dateFormat. */
    var showDateLabel = false
    var dateLabel: TextView? = null
    val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.LONG)

    /** The popup the calendar is shown in, if any; picking a day closes it. */
    var popup: PopupWindow? = null

    private var issueDays: Set<Long> = emptySet()
    private var selectedDate: Date? = null
    private var viewType = ViewType.Days
    private val shown: Calendar = Calendar.getInstance()

    init {
        orientation = VERTICAL
    }

    /** The issue dates to offer and the one picked now; the calendar opens on its month. */
    fun setData(selected: Date?, dates: List<IssueDateInfo>, title: String, showDateLabel: Boolean) {
        selectedDate = selected
        issueDays = dates.mapNotNull { it.date?.let(::dayOf) }.toSet()
        shown.time = selected ?: dates.mapNotNull { it.date }.maxOrNull() ?: Date()
        this.showDateLabel = showDateLabel
        if (showDateLabel) {
            dateLabel = dateLabel ?: TextView(context)
            dateLabel?.text = selected?.let { dateFormat.format(it) } ?: title
        }
        viewType = ViewType.Days
    }

    /** A month index (0-11) moves the calendar to that month of the shown year; -1 keeps it. */
    fun setViewType(type: ViewType, month: Int) {
        viewType = type
        if (month >= 0) shown.set(shown.get(Calendar.YEAR), month, 1)
        refresh()
    }

    fun refresh() {
        removeAllViews()
        selectedDayView = null
        dateLabel?.let { label ->
            (label.parent as? LinearLayout)?.removeView(label)
            if (showDateLabel) addView(label)
        }
        val header = TextView(context).apply {
            gravity = Gravity.CENTER
            text = SimpleDateFormat(if (viewType == ViewType.Days) "LLLL yyyy" else "yyyy", Locale.getDefault()).format(shown.time)
            setOnClickListener(ViewTypeClickListener(1, this@CalendarView, ViewType.Months))
        }
        addView(header)
        if (viewType == ViewType.Days) addDays() else addMonths()
    }

    private fun addMonths() {
        val names = SimpleDateFormat("LLL", Locale.getDefault())
        val month = shown.clone() as Calendar
        for (row in 0 until 4) {
            val line = row()
            for (column in 0 until 3) {
                val index = row * 3 + column
                month.set(month.get(Calendar.YEAR), index, 1)
                line.addView(cell(names.format(month.time)).apply {
                    setOnClickListener { setViewType(ViewType.Days, index) }
                })
            }
            addView(line)
        }
    }

    private fun addDays() {
        val day = shown.clone() as Calendar
        day.set(Calendar.DAY_OF_MONTH, 1)
        val month = day.get(Calendar.MONTH)
        // Days before the first of the month leave their columns empty.
        val lead = (day.get(Calendar.DAY_OF_WEEK) - day.firstDayOfWeek + 7) % 7
        var line = row()
        repeat(lead) { line.addView(cell("")) }
        var column = lead
        while (day.get(Calendar.MONTH) == month) {
            val date = day.time
            val cell = cell(day.get(Calendar.DAY_OF_MONTH).toString()).apply { tag = date }
            if (dayOf(date) in issueDays) {
                cell.setTextAppearance(if (DateUtils.isToday(date.time)) R.style.CalendarTD_Current else R.style.CalendarTD_Enabled)
                cell.setOnClickListener { select(cell) }
                if (selectedDate?.let(::dayOf) == dayOf(date)) {
                    cell.isSelected = true
                    selectedDayView = cell
                }
            } else {
                cell.isEnabled = false
            }
            line.addView(cell)
            if (++column == 7) {
                addView(line)
                line = row()
                column = 0
            }
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        if (column > 0) {
            repeat(7 - column) { line.addView(cell("")) }
            addView(line)
        }
    }

    // The same steps as the day branch of HeaderDialogClickListener: the old cell gets its plain
    // style back, the label and popup follow, then the listener hears of the date.
    private fun select(cell: TextView) {
        selectedDayView?.let { old ->
            old.isSelected = false
            val oldDate = old.tag as Date
            old.setTextAppearance(if (DateUtils.isToday(oldDate.time)) R.style.CalendarTD_Current else R.style.CalendarTD_Enabled)
        }
        selectedDayView = cell
        cell.isSelected = true
        cell.setTextAppearance(R.style.CalendarTD_Enabled)
        val date = cell.tag as Date
        selectedDate = date
        if (showDateLabel) dateLabel?.text = dateFormat.format(date)
        if (popup?.isShowing == true) popup?.dismiss()
        dateListener?.onDateSelected(date)
    }

    private fun row() = LinearLayout(context).apply { orientation = HORIZONTAL }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
    }

    // Issue dates carry a time of day; days are compared by their calendar day.
    private fun dayOf(date: Date): Long {
        val calendar = Calendar.getInstance().apply { time = date }
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR)
    }
}
