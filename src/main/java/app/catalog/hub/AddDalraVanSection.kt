/*
 * Subscribes to the dalra van configuration and turns each result into one holding a
 * DalraVanConfigurationItem. Each result is stored on the view model on the main thread, and the
 * view model's sections are rebuilt.
 */
package app.catalog.hub

import app.flow.mapResult
import config.DalraVanConfigurationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class AddDalraVanSection(
    private val viewModel: PublicationsHubViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.dalraVanUseCases.getConfiguration().mapResult {
            // Null colors become an empty list.
            DalraVanConfigurationItem(it.colors ?: emptyList(), it.colorAngle, it.textColor, it.logoSvg, it.bannerText)
        }.collectLatest { featuredDalraVan ->
            withContext(Dispatchers.Main) {
                // collectLatest cancels this block if a newer result arrives first.
                viewModel.dalraVanResult = featuredDalraVan
                viewModel.buildSections()
            }
        }
    }
}
