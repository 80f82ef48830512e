/*
 * Watches the dalra van theme and saves each mapped NotificationTitlesItem result as latestIssues.
 * It then switches to the featured content flow, whose observe callback rebuilds the sections.
 * Each flatMapLatest drops the previous inner subscription when a new value arrives.
 */
package app.catalog.hub

import app.flow.mapResult
import config.NotificationTitlesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach

class AddFeaturedHotSpotSection(
    private val viewModel: PublicationsHubViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.dalraVanUseCases.getDalraVanTheme()
            .mapResult { NotificationTitlesItem(it.id, it.name, it.title, it.message) }
            .onEach { viewModel.latestIssues = it }
            .flatMapLatest {
                viewModel.featuredContentRepository.getFeaturedFlow().flatMapLatest {
                    viewModel.featuredContentRepository.observe { viewModel.buildSections() }
                }
            }.collect()
    }
}
