/*
 * Copies a Braze captioned image card's id, title, description, url, domain and image URL, in that
 * order, into a hub banner item.
 */
package app.braze

import app.converters.Converter
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem

class BrazeBannerConverter : Converter<CaptionedImageCard, HubItem.BrazeBanner>() {

    override fun convert(from: CaptionedImageCard): HubItem.BrazeBanner {
        return HubItem.BrazeBanner(from.id, from.title, from.description, from.url, from.domain, from.imageUrl)
    }
}
