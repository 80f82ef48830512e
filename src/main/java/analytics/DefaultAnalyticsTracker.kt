/*
 * Gives AnalyticsTracker an implementation in which every event and setting is dropped. Each
 * abstract member is overridden with an empty body, and the members the interface already defines
 * are inherited unchanged. Those inherited members either do nothing or forward to another member,
 * such as trackArticleOpen to trackArticleOpened, which is empty here. Calls therefore need no
 * order and leave no shared state behind.
 */
package analytics

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.issue.Article
import app.issue.parse.MyLibraryItem

/**
 * Holds no fields, so nothing a caller passes in is kept and no call can affect a later one.
 */
class DefaultAnalyticsTracker : AnalyticsTracker {
    override fun trackMenuItemSelected(item: MyLibraryItem) {}

    override fun trackAppForegrounded() { }
    override fun trackFragmentAttached(context: FragmentActivity) { }
    override fun trackPathVisited(context: FragmentActivity, path: String) { }
    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {}
    override fun trackScreenCreated(context: FragmentActivity) {}
    override fun trackScreenStarted(context: FragmentActivity) {}
    override fun trackProgress(progress: Int) {}

    override fun trackFragmentDestroyed(context: FragmentActivity) {}

    override fun trackScreenDestroyed(context: FragmentActivity) { }

    override fun trackRefresh() {}

    /**
     * trackArticleOpen from the interface forwards here, so that call is dropped as well.
     */
    override fun trackArticleOpened(context: Activity, article: Article) {}

    override fun trackAppBackgrounded() { }

    /**
     * No events are buffered, so flush has nothing to send and may be called at any time,
     * including repeatedly.
     */
    override fun flush() {}

    override fun setPersonalizationEnabled(enabled: Boolean) {}

    /**
     * The flag is not stored, so tracking calls behave the same before and after either setter.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {}

    override fun trackScreenResumed(context: FragmentActivity) { }
    override fun trackDeepLink(method: String) {}
    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {}
    override fun trackOnboardingStart() {}
    override fun trackOnboardingEnd() {}
    override fun trackLogout() {}
    override fun trackUpdateCheck() {}
    override fun trackPaywallDismissed() {}
    /**
     * A null newspaper is accepted, and neither it nor the item's price or value is read.
     */
    override fun trackPurchase(item: AnalyticsTracker.PurchaseItem, newspaper: CatalogEntry?) {}
    override fun trackPurchaseValue(price: Double, currency: String) {}
    override fun trackServiceCall(service: Service, method: String) {}
    /**
     * The interface's trackContent forwards here with the same two arguments.
     */
    override fun trackContentOpened(content: AnalyticsTracker.ContentType, title: String) {}
    override fun trackAdLoaded() {}
    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {}
    override fun trackArticleShare(context: Activity, article: Article) {}
    /**
     * The expression body returning Unit behaves exactly like the empty blocks above.
     */
    override fun trackFragmentCreated(context: FragmentActivity) = Unit
    override fun trackNewspaperOpened(newspaper: CatalogEntry) = Unit
    override fun trackSelection(selection: String) = Unit
    override fun trackAppOpen() = Unit
    override fun trackBackPressed() = Unit
    override fun trackPageLoaded() = Unit
    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, otherArticle: Article?, isCrossIssueNavigation: Boolean) = Unit
    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {}
    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) {}
    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {}
    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {}
    override fun trackKeywordLookup(context: Activity, term: String) {}
    override fun trackSearch(context: FragmentActivity, term: String, contextName: AnalyticsTracker.SearchContext) {}
    override fun trackSessionStart() {}
    override fun trackSessionEnd() {}
    override fun trackMainScreen(context: Main) {}
    override fun trackContextStart(context: FragmentActivity) {}
    override fun trackSectionView(section: String) {}
    override fun trackScreenStopped(context: FragmentActivity) {}
    /**
     * Both item callbacks take a nullable item and, since they do nothing, need no null check.
     */
    override fun trackItemDismissed(item: MyLibraryItem?) {}
    override fun trackItemShown(item: MyLibraryItem?) {}
}
