/*
 * Shows up to four article previews in one row item. bind casts the incoming Article to
 * ArticlePreviewModel, which throws ClassCastException for any other type. It then walks the slots
 * article1 to article4, binds slot i to model.items[i] with size 5 and that item's thumbnail, and
 * hides slots that have no item.
 */
package br

import android.view.View
import android.view.ViewGroup
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import app.articledetails.DisplayMode
import lq.Article
import lq.ArticlePreviewModel
import cards.ArticleCardBinder
import listeners.ArticleListener

class ArticleLoopHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(service: Service, model: Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        val model = model as ArticlePreviewModel

        // Array order sets the mapping: article1 takes items[0], and article4 takes items[3].
        val templatesId = arrayOf(R.id.article1, R.id.article2, R.id.article3, R.id.article4)
        templatesId.toList().let {
            it.forEachIndexed { i, templateId ->
                val articleTemplate: ViewGroup? = itemView.findViewById(templateId)
                articleTemplate?.let { tpl ->
                    val hasArticle = model.items.size > i
                    with(model.items) {
                        if (hasArticle) {
                            ArticleBinder.bindArticleWithSize(listener, tpl,
                                    get(i).article, 5, get(i).thumbnail)
                        }
                    }
                    // Visibility is set on every bind, so a view reused for a model with more
                    // items is shown again. INVISIBLE keeps the slot's space.
                    tpl.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    override fun recycle() {
        //Empty
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
