package app.api

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo

/**
 * Newest issue first, as the issue lists page backwards in time from the last date shown. Rows
 * without a date go last.
 */
class IssueDateComparator : Comparator<IssueDateInfo> {
    override fun compare(first: IssueDateInfo, second: IssueDateInfo): Int {
        val a = first.date
        val b = second.date
        return when {
            a == null && b == null -> 0
            a == null -> 1
            b == null -> -1
            else -> b.compareTo(a)
        }
    }
}
