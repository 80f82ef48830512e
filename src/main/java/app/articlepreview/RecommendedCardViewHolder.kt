package app.articlepreview

import android.view.View
import app.articledetails.DisplayMode
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article

/**
 * The card that invites the reader to choose interests. Its text and button are built once with
 * the card, so a bind has nothing to fill.
 */
class RecommendedCardViewHolder(view: View) : BaseViewHolder(view) {

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
    }
}
