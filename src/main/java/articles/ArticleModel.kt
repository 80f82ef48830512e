package articles

import app.ads.Advertisement
import lq.Article

/** An ad placed among the feed's rows; AdvertisementViewHolder builds the ad's view. */
class ArticleModel(val article: Advertisement) : Article {

    // FeedAdapter's advertisement holder.
    override val type: Int get() = 26

    // One row per ad unit, so a reload keeps the ad's place.
    override val itemId: Long get() = article.unitId.hashCode().toLong() - Int.MAX_VALUE

    override val title: String? get() = null
}
