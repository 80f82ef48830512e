package analytics

import android.app.Activity
import android.os.SystemClock
import app.di2.AppContainer
import app.issue.parse.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import timber.log.Timber

/**
 * The screens' analytics facade. No analytics service is configured in this build, so every
 * event goes to the log under the "Analytics" tag (and from there to whatever trees are planted),
 * with the reading session's length measured here.
 */
class Analytics2 : app.reader.client.main.core.services.Analytics {
    private var sessionStart = 0L

    /** The store's lists snap their filter panel open or shut after a scroll; a finger down holds it. */
    @JvmField
    var snapEnabled = true

    /** Starts a reading session; a second start restarts it. */
    fun start() {
        sessionStart = SystemClock.elapsedRealtime()
        log("session_start")
    }

    /** Ends the session started by start(); without one, nothing is reported. */
    fun endSession() {
        if (sessionStart == 0L) {
            return
        }
        val seconds = (SystemClock.elapsedRealtime() - sessionStart) / 1000
        sessionStart = 0L
        log("session_end", "duration" to seconds)
    }

    /** The first start of the app on this device. */
    fun onFirstRun() = log("first_run")

    fun onScreenStart() = log("screen_start")

    fun onScreenLoaded() = log("screen_loaded")

    fun onTenArticlesRead() = log("articles_read", "count" to 10)

    fun onThirtyArticlesRead() = log("articles_read", "count" to 30)

    /** The service a sign-in went to, and how the user signed in ("email", a social provider ...). */
    fun trackServiceChoice(service: com.evsanor.pressreader.android.core.Service, method: String) =
        log("service_choice", "service" to (service.name ?: ""), "method" to method)

    fun trackEmailConsent(name: String, enabled: Boolean) = log("email_consent", "name" to name, "enabled" to enabled)

    /**
     * How the reader moved between articles: "navigate" (arrows) or "swipe". The app's trackers
     * follow the article moved to (its screen event; the usage pings take it as their page).
     */
    fun trackArticleNavigation(navigation: String, from: Int, to: Int, article: app.issue.Article, previous: app.issue.Article?) {
        log("article_navigation", "navigation" to navigation, "from" to from, "to" to to)
        trackArticleChange(navigation, if (to < from) "backward" else "forward", article, previous, false)
    }

    /** The older article pager's report of a page turned to another article, for the app's trackers. */
    fun trackArticleChange(event: String, direction: String, article: app.issue.Article, previous: app.issue.Article?, isAuthorized: Boolean) =
        AppContainer.instance.adsFramework.trackArticleNavigation(event, direction, article, previous, isAuthorized)

    /** An article shown in the article pager. */
    fun trackArticleView(activity: android.app.Activity, article: app.issue.Article) {
        log("article_view", "screen" to activity.javaClass.simpleName, "id" to (article.id ?: ""))
        // The app's trackers follow the article shown as a navigation onto it with no article
        // before it (the usage pings take it as their page).
        AppContainer.instance.adsFramework.trackArticleNavigation("navigate", "forward", article, null, false)
        // and as an opened article.
        AppContainer.instance.adsFramework.trackArticleOpened(activity, article)
    }

    fun trackScreen(path: String) = log("screen", "path" to path)

    /** The flow switched to a bookmarks collection; the screen is named by its activity. */
    fun trackFlowChanged(activity: Activity, collection: Collection) =
        log("flow_changed", "screen" to activity.javaClass.simpleName, "collection" to (collection.id ?: ""))

    override fun trackPage(path: String) = log("page", "path" to path)

    // Older screens count a page view under this name.
    fun trackPageView(path: String) = trackPage(path)

    /** A sign-in or subscription through an external provider (the web viewer's provider links). */
    fun onProviderSignedIn(service: com.evsanor.pressreader.android.core.Service, providerId: String) =
        log("provider_sign_in", "provider" to providerId, "service" to service.name.orEmpty())

    fun onProviderSubscribed(providerId: String) = log("provider_subscribe", "provider" to providerId)

    fun trackEvent(category: String, action: String, label: String, value: Int) =
        log("event", "category" to category, "action" to action, "label" to label, "value" to value)

    /** An event known by its name alone (the details screen's "subscribe_to_read"). */
    fun logEvent(name: String) = log(name)

    /** A share of an article or an issue; id is the article or publication slug, or the issue cid. */
    fun logShare(type: AnalyticsEvent.ContentType, id: String?) =
        log("share", "content_type" to type.name, "id" to (id ?: ""))

    /** Events about the signed-in user's profile. */
    inner class UserProfile {
        fun logConsentOptionEvent(option: String, enabled: Boolean) =
            log("consent_option", "option" to option, "enabled" to enabled)
    }

    companion object {
        /** Activity starts and stops: BaseActivity reports both, under the activity's name. */
        @JvmStatic
        fun track(activity: Activity) {
            Timber.tag("Analytics")
            Timber.d("%s %s", "activity", "name=${activity.javaClass.simpleName}")
        }

        /**
         * Opens a stored issue: the caller has already made the download checks, so the open is
         * logged (with where it came from, when known) and the opening action runs at once.
         */
        @JvmStatic
        fun openWithChecks(activity: Activity, source: String?, document: MyLibraryItem, action: () -> Any?) {
            Timber.tag("Analytics")
            Timber.d("%s %s", "issue_open", "key=${document.key}, source=${source ?: ""}, screen=${activity.javaClass.simpleName}")
            action()
        }
    }

    private fun log(name: String, vararg params: Pair<String, Any>) {
        Timber.tag("Analytics")
        Timber.d("%s %s", name, params.joinToString(", ") { "${it.first}=${it.second}" })
    }
}
