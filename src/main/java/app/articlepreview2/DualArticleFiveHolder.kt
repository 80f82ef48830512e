/*
 * Fills a two-slot preview row from an ArticlePreviewModel. The first item goes into article1
 * through ArticleBinder.bindArticle, and the second goes into article2 through
 * bindArticleWithLayout with 5 as its layout argument.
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

class DualArticleFiveHolder(itemView: View): BaseViewHolder(itemView) {

    override fun bind(service: Service,
                      model: Article,
                      listener: ArticleListener,
                      cardBinder: ArticleCardBinder?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                      mode: DisplayMode) {
        model as ArticlePreviewModel
        val article1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // Items are read by fixed index, so the model needs at least two entries or an
        // IndexOutOfBoundsException is thrown. Entries past index 1 are ignored.
        val items = model.items
        // A slot missing from the inflated layout is skipped, and the other slot is still bound.
        if (article1 != null) {
            ArticleBinder.bindArticle(listener, article1, items[0].article, items[0].options)
        }
        val article2 = itemView.findViewById<ViewGroup>(R.id.article2)
        if (article2 != null) {
            ArticleBinder.bindArticleWithLayout(listener, article2, items[1].article, 5, items[1].options)
        }
    }

    override fun recycle() {}

    companion object {
        const val viewType = 0
    }
}
