/*
 * Binds an RSS section header by turning the general bind call into bindModel. bindModel sets the
 * header from the article and, for section header models only, chooses the menu icon.
 */
package feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.articledetails.DisplayMode
import app.articlepreview.SectionHeaderViewHolder
import lq.Article
import lq.FeedArticleModel
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import lq.SectionHeaderModel
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager

class RssSectionHeaderViewHolder(itemView: View) : SectionHeaderViewHolder(itemView) {

    private val headerView: View = itemView

    override fun bind(service: Service, model: Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        // Any model that is not a FeedArticleModel throws ClassCastException here.
        bindModel(service, model as FeedArticleModel, listener, articlePreviewLayoutManager, mode)
    }

    override fun bindModel(service: Service, model: FeedArticleModel, listener: ArticleListener, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        bindHeader(model.article, listener)
        // Other model kinds leave the icon unchanged, so a reused holder keeps the icon from its
        // previous bind.
        if (model is SectionHeaderModel) {
            // Resource 0 is passed only when isHidden is exactly true. If it is false or null, the
            // menu icon is used.
            setIconResource(if (model.isHidden == true) 0 else R.drawable.ic_menu_24dp)
        }
    }

    companion object {
        fun create(parent: ViewGroup?): RssSectionHeaderViewHolder {
            return RssSectionHeaderViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.rss_section_header,
                    parent,
                    false
                )
            )
        }
    }
}
