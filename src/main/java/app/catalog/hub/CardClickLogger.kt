/*
 * Logs a click on the captioned card whose id equals cardId each time a Disposable is handed in;
 * without a match nothing is logged.
 */
package app.catalog.hub

import io.reactivex.disposables.Disposable

class CardClickLogger(
    private val viewModel: PublicationsHubViewModel,
    private val cardId: String,
) : (Disposable) -> Unit {

    override fun invoke(disposable: Disposable) {
        viewModel.brazeRepository.captionedCards
            .find { it.id == cardId }?.logClick()
    }
}
