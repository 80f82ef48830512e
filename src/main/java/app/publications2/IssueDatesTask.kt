/*
 * Fetches one publication's issue dates from the get-issue-dates request and returns them sorted,
 * optionally cut off at an end date. call builds a tagged message from the first cid, the end date
 * as yyyy-MM-dd, a simple-format tag and, when limited, the owner's maxInitialIssues cap.
 * Listeners on the response's date element fill the list while the request executes. After sorting
 * with IssueDateComparator, dates later than the end date are dropped.
 */
package app.publications2

import android.sax.Element
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.api.IssueDateComparator
import app.api.IssueDateStartListener
import app.common.MutableRef
import app.parsing.RefTextListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class IssueDatesTask(
    private val cids: List<String>,
    private val key: Pair<*, *>,
    private val limited: Boolean,
    private val owner: LatestIssuesRepository,
    private val endDate: Ref.ObjectRef<Date?>,
) : Callable<List<IssueDateInfo>> {
    override fun call(): List<IssueDateInfo> {
        // Only the first cid is used; an empty list throws IndexOutOfBoundsException.
        var singleCid: String = cids[0]
        // key.first must be a Service, or the cast throws ClassCastException.
        val service: Service = key.first as Service
        // A count of 0 leaves out the limit tag, as the check below requires a positive value.
        val maxCount: Int = if (this.limited) this.owner.maxInitialIssues else 0
        val endDate: Date? = this.endDate.element
        // With an end date and a limit of 10, the message reads
        // <CID>…</CID><end-date>yyyy-MM-dd</end-date><format>simple</format><limit>10</limit>.
        singleCid = "<CID>$singleCid</CID>"
        if (endDate != null) {
            singleCid = singleCid + "<end-date>" +
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDate) +
                "</end-date>"
        }
        singleCid = "$singleCid<format>simple</format>"
        if (maxCount > 0) {
            singleCid += "<limit>$maxCount</limit>"
        }

        var dateInfo = mutableListOf<IssueDateInfo>()
        // Shared by the start and text listeners of each date element.
        val date2 = MutableRef<IssueDateInfo?>()
        val request: ApiRequest = ApiRequest("get-issue-dates", false)
        request.message = singleCid
        val date: Element = request.response.getChild("date")
        // The listeners must be in place before execute, because the response is parsed during
        // that call.
        date.setStartElementListener(IssueDateStartListener(date2, dateInfo))
        date.setEndTextElementListener(RefTextListener(date2, 1))
        request.execute(service, null)
        Collections.sort(dateInfo, IssueDateComparator())
        if (endDate != null) {
            val filteredList = mutableListOf<IssueDateInfo>()
            for (issueDateInfo: IssueDateInfo in dateInfo) {
                // The comparison is strict, so a date equal to the end date is kept; the !! throws
                // if a parsed entry has no date.
                if (!issueDateInfo.date!!.after(endDate)) {
                    filteredList.add(issueDateInfo)
                }
            }
            dateInfo = filteredList
        }
        return dateInfo
    }
}
