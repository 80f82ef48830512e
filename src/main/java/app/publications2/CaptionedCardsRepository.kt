/*
 * Keeps Braze captioned image cards and the banners converted from them; the subscriber built here
 * fills both each time it is triggered.
 */
package app.publications2

import app.braze.BrazeBannerConverter
import com.braze.Braze
import com.braze.models.cards.CaptionedImageCard
import com.evsanor.pressreader.android.publications.model.HubItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CaptionedCardsRepository(
    val braze: Braze,
    val mapper: BrazeBannerConverter,
) {
    val mutableCards = MutableStateFlow<List<HubItem.BrazeBanner>>(emptyList())
    val cards: StateFlow<List<HubItem.BrazeBanner>> = mutableCards

    /**
     * Holds every captioned card from the last update, including ones not targeted at Android.
     */
    var captionedCards: List<CaptionedImageCard> = emptyList()

    val subscriber = CaptionedCardsSubscriber(this)
}
