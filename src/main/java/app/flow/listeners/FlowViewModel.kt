/*
 * Holds the flow screen's shared objects across configuration changes. The layout manager and
 * configuration come in at construction, and the deep-link router is taken from the app container.
 * The binder, article listener, reader listener, popup presenter, feed adapter and current article
 * sit in mutable slots that other code fills in. Several properties are aliases: listener reads
 * and writes keyStore, currentArticle reads and writes source, and flowState and feedSettings both
 * return layoutManager. When the model is cleared it unhooks the popup presenter.
 */
package app.flow.listeners

import androidx.lifecycle.ViewModel
import app.di2.AppContainer
import articles.NavigationRouter
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import app.di.providers.AppConfiguration
import app.issue.Article
import listeners.ArticleListener
import app.homefeed.HomeFeedAdapter
import layout.ArticlePreviewLayoutManager

class FlowViewModel(
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    appConfiguration: AppConfiguration,
) : ViewModel() {

    val layoutManager = articlePreviewLayoutManager
    val appConfiguration = appConfiguration
    val translationController: NavigationRouter = AppContainer.getInstance().deepLinkRouter
    var readerController: ArticleCardBinder? = null
    /**
     * Must be set before internalListener is read, because that getter asserts it is non-null.
     */
    var flowListener: ArticleListener? = null
    var keyStore: FlowReaderListener? = null
    // The section screens set the reader under this name.
    var listener: FlowReaderListener?
        get() = keyStore
        set(value) {
            keyStore = value
        }
    var nativeFlow: ArticlePopupPresenter? = null
    var downloader: HomeFeedAdapter? = null
    var source: Article? = null

    // The flow's fragments reach the router's listener, binder and layout under these names.
    val internalListener: ArticleListener
        get() = flowListener!!
    val pdfDocumentController: ArticleCardBinder?
        get() = readerController
    val flowState: ArticlePreviewLayoutManager
        get() = layoutManager
    val feedSettings: ArticlePreviewLayoutManager
        get() = layoutManager

    /** The article the flow is on; the router's shared state. */
    var currentArticle: Article?
        get() = source
        set(value) {
            source = value
        }

    /**
     * Clearing the presenter's callbacks and popup listener and disposing its subscriptions stops
     * pending work from calling into the finished screen; nothing is done when nativeFlow was
     * never set.
     */
    override fun onCleared() {
        nativeFlow?.let {
            it.callbacks = null
            it.disposables.dispose()
            it.popup?.listener = null
        }
    }
}
