package app.flow.listeners

import androidx.lifecycle.ViewModel
import app.di2.AppContainer
import articles.TranslationController
import cards.ArticleCardBinder
import com.google.crypto.tink.shaded.protobuf.m_2
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import app.di.providers.AppConfiguration
import content.Article
import listeners.ArticleListener
import app.homefeed.HomeFeedAdapter
import layout.ArticlePreviewLayoutManager

class FlowViewModel(
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    appConfiguration: AppConfiguration,
) : ViewModel() {

    val layoutManager = articlePreviewLayoutManager
    val appConfiguration = appConfiguration
    /**
     * Taken from the app container once, when the view model is built.
     */
    val translationController: TranslationController = AppContainer.getInstance().translationController
    var readerController: ArticleCardBinder? = null
    var pageCache: ArticleListener? = null
    var keyStore: m_2? = null
    var nativeFlow: ArticlePopupPresenter? = null
    var downloader: HomeFeedAdapter? = null
    var source: Article? = null

    /**
     * Clears nativeFlow's callbacks and popup listener and disposes its subscriptions so it no
     * longer calls back into this flow. Does nothing when nativeFlow is null.
     */
    override fun onCleared() {
        nativeFlow?.let {
            it.callbacks = null
            it.disposables.dispose()
            it.popup?.listener = null
        }
    }
}
