package sharing

import android.app.Activity
import app.catalog.IssueSource
import app.issue.Article
import app.issue.Issue
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * Makes the link a share carries, for an article, an issue (with the shared page indices) or a
 * catalog source; the sharing controller adds the text around it.
 */
interface InviteShareProvider {
    fun createBookmark(activity: Activity,
                       service: Service,
                       article: Article?,
                       issue: Issue?,
                       bundle: IssueSource?,
                       pageIndices: Set<Int>?): Single<String>
}
