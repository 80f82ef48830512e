/*
 * Routes callbacks from the article popup presenter back to the owning controller. View mode and
 * the shared object are read from the controller's lazily supplied view and data holder, and
 * favorite and attach calls become controller actions such as opening newspaper info or
 * translation options.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import app.articledetails.DisplayMode
import app.issue.Article
import app.search.SearchQuery

class RalraRoAdapter(private val owner : RalraRoController) : ArticlePopupPresenter.PopupCallbacks
{
    override fun getViewMode(): DisplayMode
    {
        // Falls back to DisplayMode.None when the view supplier returns null.
        return owner.articleDetailsView()?.mode ?: DisplayMode.None
    }

    override fun setTitle(title: String) {
        owner.articleDetailsView()?.apply {
            bind(currentArticle, service, language, options, displayMode, translationRequest)
        }
    }

    override fun applyPageInfo(pageInfo: SearchQuery) {
        return
    }

    override fun addToFavorites(article: Article)
    {
        owner.showNewspaperInfo(article)
    }

    override fun removeFromFavorites(article: Article)
    {
        return
    }

    override fun attachArticleView(view: View, article: Article)
    {
        owner.showTranslationOptions(article)
    }

    override fun getSharedObject(): Any
    {
        // Prefers the feed data source; otherwise returns currentArticle, which throws if no
        // article has been set yet because it is lateinit.
        return owner.articleDataHolder?: owner.currentArticle
    }
}
