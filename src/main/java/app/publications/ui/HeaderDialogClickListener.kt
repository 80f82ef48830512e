/*
 * Dispatches a click by viewType across three unrelated views: 0 forwards a title click from the
 * publications header, 1 opens a dialog asking for a video URL for a comment, and any other value
 * selects a day in a calendar. Each branch casts target to its own view type, so a mismatched
 * pairing throws ClassCastException. The calendar branch keeps one selected day view on the
 * CalendarView and restyles the old one before marking the clicked cell.
 */
package app.publications.ui

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date
import app.common.NetworkUtils
import sharing.SwitchConsumer
import app.di2.AppContainer
import app.dialog.cancel.CancelClickListener
import app.dialog.cancel.VideoUrlOkListener

class HeaderDialogClickListener(private val target: ViewGroup, private val viewType: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (viewType) {
            0 -> (target as PublicationsHeaderView).listener?.onTitleClick()
            1 -> {
                val view = target as AddCommentView
                // The dialog opens only with a network connection; otherwise a long toast reports
                // the problem.
                if (!NetworkUtils.isNetworkConnected()) {
                    Toast.makeText(
                        view.context,
                        AppContainer.getInstance().context.getString(R.string.error_problem_internet_connection),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val consumer =
                        SwitchConsumer<String>(1, view)
                    val builder = AlertDialog.Builder(view.context, R.style.Theme_Pressreader_Info_Dialog_Alert)

                    val title =
                        AppContainer.getInstance().context.resources.getString(R.string.add_video)
                    val inflater =
                        LayoutInflater.from(view.context)
                    val layout =
                        inflater.inflate(R.layout.article_comments_add_video_url, null, false)

                    builder.setTitle(title)
                    builder.setView(layout)
                    val videoUrl = layout.findViewById<EditText>(R.id.comments_video_url)
                    // The OK listener gets the consumer and the URL field; the cancel button has
                    // its own listener.
                    builder.setPositiveButton(android.R.string.ok, VideoUrlOkListener(0, consumer, videoUrl))
                    builder.setNegativeButton(android.R.string.cancel, CancelClickListener())

                    builder.show()
                }
            }
            else -> {
                val view = target as CalendarView
                // v is the clicked day cell and must be a TextView whose tag holds a Date.
                val tableCell = v as TextView

                val prevDate = view.selectedDayView
                if (prevDate != null) {
                    // The previous day returns to its normal style: the current-day style if its
                    // Date is today, else the enabled style.
                    prevDate.isSelected = false

                    val oldDate = prevDate.tag as Date
                    if (DateUtils.isToday(oldDate.time)) {
                        prevDate.setTextAppearance(R.style.CalendarTD_Current)
                    } else {
                        prevDate.setTextAppearance(R.style.CalendarTD_Enabled)
                    }
                }

                view.selectedDayView = tableCell
                tableCell.isSelected = true
                // The new selection uses the enabled style even when it is today.
                tableCell.setTextAppearance(R.style.CalendarTD_Enabled)

                if (view.showDateLabel && view.dateLabel != null) {
                    view.dateLabel?.text = view.dateFormat.format(tableCell.tag as Date)
                }

                // A showing calendar popup is dismissed before the listener hears of the date.
                if (view.popup != null && view.popup?.isShowing == true) {
                    view.popup?.dismiss()
                }

                view.dateListener?.onDateSelected(tableCell.tag as Date)
            }
        }
    }
}
