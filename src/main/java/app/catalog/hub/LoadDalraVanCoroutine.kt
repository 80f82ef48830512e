/*
 * Collects repository configuration results and sets each successful one on dalraVanLiveData as a
 * DalraVanConfigurationItem.
 */
package app.catalog.hub

import config.DalraVanConfigurationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class LoadDalraVanCoroutine(
    private val viewModel: PublicationsHubViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.configRepository.getConfiguration().collectLatest { result ->
            val config = result.getOrNull() ?: return@collectLatest
            viewModel.dalraVanLiveData.value = DalraVanConfigurationItem(
                config.colors ?: emptyList(),
                config.colorAngle,
                config.textColor,
                config.logoSvg,
                config.bannerText
            )
        }
    }
}
