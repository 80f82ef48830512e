package requests

import app.issue.parse.MyLibraryItem
import io.reactivex.functions.Function

/**
 * Passes a new page set's link through. Kind 0 (the one its callers use) also reloads the issue's
 * page sets, since the server now has one more: sharing the same pages again then reuses it.
 */
class IssueLinkFunction(private val kind: Int, private val issue: MyLibraryItem) : Function<String, String> {

    override fun apply(link: String): String {
        if (kind == 0) {
            issue.layout?.takeIf { it.getIssue() != null }?.requestPageSets(null)
        }
        return link
    }
}
