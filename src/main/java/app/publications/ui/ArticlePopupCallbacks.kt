package app.publications.ui

import android.view.View
import app.articledetails.DisplayMode
import app.issue.Article
import app.search.SearchQuery
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter

/**
 * The article popups of the search results: they show in search mode. The results page keeps no
 * saved list and has no title or page bar of its own, so favourites, title and page updates from
 * a popup leave it as it is.
 */
class ArticlePopupCallbacks(private val view: SearchResultsArticlesView) : ArticlePopupPresenter.PopupCallbacks {

    override fun getSharedObject(): Any? = null

    override fun getViewMode(): DisplayMode = DisplayMode.Search

    override fun attachArticleView(view: View, article: Article) {
    }

    override fun setTitle(articleTitle: String) {
    }

    override fun applyPageInfo(searchQuery: SearchQuery) {
    }

    override fun addToFavorites(article: Article) {
    }

    override fun removeFromFavorites(article: Article) {
    }
}
