package feed

import advertising.AdvertisementViewBuilder
import android.view.View
import android.view.ViewGroup
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import articles.ArticleModel
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.AdWrapper
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager

/**
 * The itemView must be an AdWrapper: bind casts it to ViewGroup to add the ad, which create()
 * guarantees.
 */
class AdvertisementViewHolder(itemView: AdWrapper, val advertisementViewBuilder: AdvertisementViewBuilder) : BaseViewHolder(itemView) {

    private val adContainer: View = itemView

    override fun recycle() {
    }

    /**
     * Every bind clears the wrapper and adds a newly built view. recycle() removes none, so
     * earlier children stay until the next bind.
     */
    override fun bind(service: Service, model: lq.Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        // The tree's holders take any feed row; this one is made only for its own kind.
        model as ArticleModel
        // Fixed width handed to the builder, whatever the holder's real width.
        val feedCellWidth = 60
        (adContainer as ViewGroup).removeAllViews()
        adContainer.addView(advertisementViewBuilder.build(adContainer.context, model.article, null, feedCellWidth))
    }

    companion object {
        fun create(parent: ViewGroup, advertisementViewBuilder: AdvertisementViewBuilder): AdvertisementViewHolder {
            return AdvertisementViewHolder(
                AdWrapper(parent.context),
                advertisementViewBuilder
            )
        }
    }
}
