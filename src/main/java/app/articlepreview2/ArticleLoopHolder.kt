/*
 * Binds up to three article previews from one ArticlePreviewModel into the article1, article2 and
 * article3 slots of a list item. Slots and items are paired by index through
 * ArticleBinder.bindArticle, and any slot without an item is hidden, so lists shorter than three
 * still fill the layout.
 */
package app.articlepreview2

import android.view.View
import android.view.ViewGroup
import app.articledetails.DisplayMode
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import lq.Article
import lq.ArticlePreviewModel
import cards.ArticleCardBinder
import listeners.ArticleListener

class ArticleLoopHolder(itemView: View): BaseViewHolder(itemView) {

    override fun bind(service: Service,
                      model: Article,
                      listener: ArticleListener,
                      cardBinder: ArticleCardBinder?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                      mode: DisplayMode) {
        // A model of any other type throws ClassCastException here; after the cast, items can be
        // read from model.
        model as ArticlePreviewModel
        val articleList = arrayListOf(R.id.article1, R.id.article2, R.id.article3)
        articleList.forEachIndexed { index, articleId ->
            val articleGroup = itemView.findViewById<ViewGroup>(articleId)
            if (articleGroup != null) {
                // Example: with two items, indexes 0 and 1 are bound and made VISIBLE, and index 2
                // is not bound and becomes INVISIBLE. A slot id missing from the layout is
                // skipped.
                val hasArticle = model.items.size > index
                if (hasArticle) {
                    val items = model.items
                    ArticleBinder.bindArticle(listener, articleGroup, items[index].article, items[index].options)
                }
                // Slots without an article keep their space but are hidden
                articleGroup.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun recycle() {}

    companion object {
        const val viewType = 0
    }
}
