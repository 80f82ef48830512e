/*
 * Fetches issue dates for a list of publication IDs in one blocking call, run as a Callable. It
 * builds the request body from the IDs, an optional end date, a page size and a skip, and sends
 * get-multiple-issue-dates to the key's service. The date-start and end-text listeners share one
 * ref and add one entry per date element, and the entries come back sorted by IssueDateComparator.
 */
package app.publications2

import android.text.TextUtils
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.core.Service
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import app.api.IssueDateComparator
import app.api.IssueDateStartListener
import app.parsing.RefTextListener
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.common.MutableRef

internal class IssueDatesFetcher(
    private val cids: List<String>,
    private val endDate: Ref.ObjectRef<Date?>,
    private val includeDates: Boolean,
    private val owner: LatestIssuesRepository,
    private val pageSize: Int,
    private val key: Pair<Service, String>
) : Callable<ArrayList<*>> {

    override fun call(): ArrayList<*>? {
        val endDate = this.endDate.element
        // When includeDates is false the limit is 0, so neither end-date nor page-size is sent and
        // the body carries only the IDs and the skip.
        val limit = if (!this.includeDates) 0 else this.owner.maxInitialIssues
        val service = this.key.first
        var request = "<CIDs>" + TextUtils.join(",", this.cids) + "</CIDs>"
        if (limit > 0) {
            // A null end date leaves only page-size; the date is written as yyyy-MM-dd in the US
            // locale.
            if (endDate != null) {
                request = request + "<end-date>" +
                        SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            .format(endDate) +
                        "</end-date>"
            }
            request = request + "<page-size>" + limit + "</page-size>"
        }
        // The skip takes this.pageSize and is sent in every case, so a value of 20 gives
        // <skip>20</skip>.
        request = request + "<skip>" + this.pageSize + "</skip>"
        val result = java.util.ArrayList<IssueDateInfo>()
        val datesLength: MutableRef<IssueDateInfo?> =
            MutableRef()
        val request1 = ApiRequest(
            "get-multiple-issue-dates",
            false
        )
        request1.body = request
        val adapter = request1.root.getChild("date")
        adapter.setStartElementListener(
            IssueDateStartListener(
                datesLength,
                result
            )
        )
        adapter.setEndTextElementListener(
            RefTextListener(
                datesLength, 1
            )
        )
        request1.execute(service, null)
        Collections.sort(result, IssueDateComparator())
        return result
    }
}
