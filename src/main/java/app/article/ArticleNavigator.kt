package app.article

import android.app.Activity
import android.content.Intent
import app.issue.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service

/**
 * Opens an article where it was printed: its issue in the page reader, at the article. The
 * reader reads the issue from the device library, whichever account (service) downloaded it.
 */
class ArticleNavigator {

    fun openPage(activity: Activity, service: Service, article: Article) {
        val issueId = article.issue?.id ?: return
        activity.startActivity(
            Intent(activity, NewspaperView::class.java)
                .putExtra("issue_id", issueId)
                .putExtra("article_id", article.id)
        )
    }
}
