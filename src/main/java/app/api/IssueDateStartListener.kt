package app.api

import android.sax.StartElementListener
import app.common.MutableRef
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import org.xml.sax.Attributes

/**
 * Start of a date element of an issue-dates answer: a new row with the element's cid and
 * versions goes into [dates] and into [current], where the element's text then puts the date.
 */
class IssueDateStartListener(
    private val current: MutableRef<IssueDateInfo?>,
    private val dates: MutableList<IssueDateInfo>,
) : StartElementListener {
    override fun start(attributes: Attributes) {
        val info = IssueDateInfo(null as java.util.Date?)
        current.value = info
        @Suppress("UNCHECKED_CAST")
        IssueRequests.applyExpungeInfo(current as MutableRef<IssueDateInfo>, attributes)
        dates.add(info)
    }
}
