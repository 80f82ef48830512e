package app.catalog.hub

import uv.b_2

class CardClickLogger(
    private val viewModel: PublicationsHubViewModel,
    private val cardId: String,
) : (b_2) -> Unit {

    /**
     * The disposable is ignored; an unknown cardId logs no click.
     */
    override fun invoke(disposable: b_2) {
        viewModel.brazeRepository.captionedCards
            .find { it.id == cardId }?.logClick()
    }
}
