package analytics

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.issue.Article
import app.issue.parse.MyLibraryItem

/**
 * Hands the reading events (session, foreground pings, publications, issues and articles opened)
 * to the points-of-interest SDK, which the Application set up with the same service URL. With an
 * empty URL nothing is handed on; every other event is ignored.
 */
class PoiTracker(context: Context, private val poiServiceUrl: String) : ScreenListener {

    private fun sdk(): sdk.AnalyticsTracker? =
        if (poiServiceUrl.isEmpty()) null else sdk.AnalyticsTracker.getInstance()

    private fun event(name: String, vararg properties: Pair<String, String?>) {
        // Missing values are sent as empty strings, so every event of a kind has the same keys.
        sdk()?.trackEvent(name, properties.associate { it.first to (it.second ?: "") })
    }

    override fun trackSessionStart() {
        sdk()?.trackSession()
    }

    override fun trackAppOpen() {
        sdk()?.trackSession()
    }

    override fun trackAppForegrounded() {
        sdk()?.ping()
    }

    override fun trackNewspaperOpened(newspaper: CatalogEntry) =
        event("publication_opened", "cid" to newspaper.getCid(), "title" to newspaper.getTitle())

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) =
        event(
            "issue_opened",
            "cid" to newspaper.getCid(),
            "title" to newspaper.getTitle(),
            "date" to newspaper.getIssueDate()?.time?.toString()
        )

    override fun trackArticleOpened(context: Activity, article: Article) =
        event("article_opened", "id" to article.getId(), "title" to article.getTitle())

}
