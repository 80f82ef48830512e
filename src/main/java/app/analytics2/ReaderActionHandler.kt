/*
 * Mirrors reader state into the shared ShellController instead of recording analytics: service
 * info sets the shell's mode and title, article navigation sets its URL, and closing an article
 * clears it. At construction the current service, if there is one, is applied at once. After that,
 * two EventBus streams keep the shell current, and both pass only authorized services into
 * applyServiceInfo. Article URLs come from the article itself or are built from the configured
 * base URL. Mode and title are written only in applyServiceInfo, so they always change together.
 */
package app.analytics2

import analytics.AnalyticsTracker
import analytics.ScreenListener
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.di.providers.AppConfiguration
import app.issue.Article
import app.session3.ArticleResult
import app.session3.ServiceChanged
import app.settings.Mode2
import com.google.android.gms.internal.ads.TextChecks
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import events.EventBus
import library.NewspaperItem
import shell.ShellController

/**
 * Реализация AnalyticsTracker, которая передаёт в ShellController режим
 * и заголовок текущего сервиса, а также адрес открытой статьи.
 * Остальные события игнорируются.
 */
class ReaderActionHandler(
    serviceManager: ServiceManager,
    private val appConfiguration: AppConfiguration
) : AnalyticsTracker, ScreenListener {

    /**
     * The controller is referenced as one shared object, so every instance of this handler writes
     * to the same shell state.
     */
    private val shellController: ShellController = ShellController

    init {
        // This runs before subscribing, so the shell shows the current service without waiting for
        // an event. If no service is current, mode and title stay untouched until an authorized
        // ArticleResult or ServiceChanged arrives. This starting service is not checked for
        // isAuthorized.
        val currentService = serviceManager.currentService()
        currentService?.let {
            applyServiceInfo(it)
        }

        val articleResults = EventBus.observe(ArticleResult::class.java)
        // The subscriber receives the event typed as Any, so it is cast back to ArticleResult. The
        // filter has already dropped events whose service is not authorized.
        articleResults.filter { it.service.isAuthorized }.subscribe { event: Any ->
            val articleResult = event as ArticleResult
            val service = articleResult.service
            applyServiceInfo(service)
        }

        val serviceChanges = EventBus.observe(ServiceChanged::class.java)
        // Handled the same way as article results: a change to an unauthorized service leaves the
        // previous mode and title in place.
        serviceChanges.filter { it.service.isAuthorized }.subscribe { event: Any ->
            val serviceChanged = event as ServiceChanged
            val service = serviceChanged.service
            applyServiceInfo(service)
        }
    }

    override fun trackNewspaperDetails(newspaper: CatalogEntry) {}

    override fun trackLibrarySelection(selection: String) {}

    override fun trackHomeOpened(context: FragmentActivity) {}

    override fun trackSignIn(service: Service, method: String) {}

    override fun trackAppStarted() {}

    override fun trackPurchase(amount: Double, currency: String) {}

    override fun trackCollectionOpened(context: FragmentActivity, collection: Collection) {}

    override fun trackAppResumed() {}

    /**
     * Pairs with trackArticleNavigation, which sets the URL; after closing, the shell holds no
     * article address until the next navigation.
     */
    override fun trackArticleClosed() {
        shellController.clearUrl()
    }

    override fun trackArticleShared(context: Activity, article: Article) {}

    override fun trackNightModeChanged(enabled: Boolean) {}

    override fun trackCatalogOpened(context: FragmentActivity) {}

    override fun trackAutoDownloadChanged(enabled: Boolean) {}

    override fun trackIssueOpened(context: NewspaperView, newspaper: NewspaperItem) {}

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        swiped: Boolean
    ) {
        // Собственный адрес статьи, иначе адрес строится из базового адреса и id статьи
        val url = article.url
        // When the check passes, url is asserted non-null with !!. In the fallback, for example,
        // an article with id 42 gives baseUrl followed by "/article/42".
        if (TextChecks.hasText(url)) {
            shellController.setUrl(url!!)
        } else {
            shellController.setUrl(appConfiguration.settings.baseUrl + "/article/" + article.id)
        }
    }

    override fun trackAppPaused() {}

    override fun trackSettingsOpened(context: FragmentActivity) {}

    override fun trackSignOut() {}

    override fun trackRegistration() {}

    override fun trackIssueDownloaded(context: Activity, newspaper: NewspaperItem) {}

    override fun trackSignInFailed(method: String) {}

    override fun trackAccountOpened(context: FragmentActivity) {}

    override fun trackFavoriteChanged(newspaper: CatalogEntry, favorite: Boolean) {}

    override fun trackArticleBookmarked(context: Activity, article: Article) {}

    override fun trackMenuItemSelected(item: AnalyticsTracker.MenuItem, newspaper: CatalogEntry?) {}

    override fun trackListItemClicked(activity: Activity, position: Int, title: String) {}

    override fun trackRateApp() {}

    private fun applyServiceInfo(service: Service) {
        // With useDisplayName off, the title is always the id as text. With it on, a null display
        // name falls back to the id on the next line; for example, id 7 with no display name gives
        // "7".
        val displayName = if (appConfiguration.settings.useDisplayName) {
            service.displayName()
        } else {
            "${service.id}"
        }
        val title = displayName ?: "${service.id}"
        // The named plan takes precedence over locality. A null subscription state, or any other
        // plan name, gives Standard for local services and Compact otherwise.
        val mode = when (
            service.subscriptionState?.planName
        ) {
            "User_access_4_bundle" -> Mode2.Custom(4)
            else -> if (service.isLocal()) {
                Mode2.Standard.instance
            } else {
                Mode2.Compact.instance
            }
        }
        // Mode is set before title on every call, whether it comes from the constructor or from
        // either event stream.
        shellController.setMode(mode)
        shellController.setTitle(title)
    }

    override fun trackShareApp() {}

    override fun trackBookmarksOpened(context: FragmentActivity) {}

    override fun trackDownloadsOpened(context: FragmentActivity) {}

    override fun trackIssueDeleted(item: NewspaperItem) {}

    override fun trackNewspaperSubscribed(newspaper: CatalogEntry) {}

    override fun trackIssueDownloadStarted(item: NewspaperItem?) {}

    override fun trackFeedback() {}

    override fun trackSearch(context: FragmentActivity, term: String, contextName: AnalyticsTracker.SearchContext) {}

    override fun trackSectionSelected(section: String) {}

    override fun trackTutorialShown() {}

    override fun trackHelpOpened(context: FragmentActivity) {}

    override fun trackTutorialSkipped() {}

    override fun trackTabSelected(position: Int, title: String) {}

    override fun trackSearchInIssue(context: Activity, term: String) {}

    override fun trackSyncStarted() {}

    override fun trackContentViewed(content: AnalyticsTracker.ContentType, title: String) {}

    override fun trackMainOpened(context: Main) {}

    override fun trackNewspaperOpened(context: Activity, newspaper: CatalogEntry) {}

    override fun trackSubscriptionsOpened(context: FragmentActivity) {}

    override fun trackNewspaperPreview(context: FragmentActivity, newspaper: CatalogEntry) {}

    override fun trackSignInOpened(context: FragmentActivity) {}

    override fun trackSyncFinished() {}

    override fun trackPushEnabled() {}

    override fun trackDeepLink(context: FragmentActivity, path: String) {}

    override fun trackPushDisabled() {}

    override fun trackIssueDownloadFinished(item: NewspaperItem?) {}

    /**
     * Page changes do not touch the shell URL; only article navigation and closing do.
     */
    override fun trackPageChanged(page: Int) {}
}
