/*
 * Collects the repository's card flow into the hub's banners, suspending for as long as the flow
 * keeps emitting.
 */
package app.catalog.hub

internal suspend fun PublicationsHubViewModel.collectBrazeCards() {
    brazeRepository.cards.collect(BrazeCardsCollector(this))
}
