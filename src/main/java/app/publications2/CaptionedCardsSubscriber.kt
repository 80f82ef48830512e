package app.publications2

import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.CaptionedImageCard

class CaptionedCardsSubscriber(
    private val repository: CaptionedCardsRepository
) : IEventSubscriber<ContentCardsUpdatedEvent> {

    override fun trigger(event: ContentCardsUpdatedEvent) {
        // Keeps every captioned card, not just the Android-targeted ones.
        repository.captionedCards = event.allCards.filterIsInstance<CaptionedImageCard>()
        // Only cards targeted at Android devices are shown
        val android = repository.captionedCards
            .filter { it.extras?.getOrDefault("targeted_device", "")?.equals("android", true) ?: false }

        // Impressions are logged only for the Android cards that are displayed.
        android.forEach { it.logImpression() }

        // Missing extras or a missing key mean the card is dropped; the device match ignores case.
        val data = repository.mapper.convertAll(android)
        repository.mutableCards.value = data
    }
}
