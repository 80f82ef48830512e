/*
 * Loading of configuration and theme is gated on the controller's hotspot flag. When the flag is
 * on, the repository's flows are returned as they are. When it is off, a one-item flow holding a
 * failed Result with HotSpotNotEnabledException is returned, so callers collect the same shape
 * either way.
 */
package app.dalravan.mirovik

import app.dalravan.data.DalraVanConfigurationRepository
import app.dalravan.model.DalraVanConfiguration
import app.dalravan.model.DalraVanTheme
import mirovik.MirovikController
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class MirovikDalraVanGateway(
    private val dalraVanConfigurationRepository: DalraVanConfigurationRepository,
    private val mirovikController: MirovikController,
) {

    suspend fun getConfiguration(): Flow<Result<DalraVanConfiguration>> {
        // The flag is read when the flow is built, not when it is collected, so a later change
        // does not affect a flow already returned.
        return if (mirovikController.hotSpotEnabled) {
            dalraVanConfigurationRepository.fetchConfiguration()
        } else {
            flowOf(Result.failure(HotSpotNotEnabledException()))
        }
    }

    suspend fun getDalraVanTheme(): Flow<Result<DalraVanTheme>> {
        return if (mirovikController.hotSpotEnabled) {
            dalraVanConfigurationRepository.fetchDalraVanTheme()
        } else {
            flowOf(Result.failure(HotSpotNotEnabledException()))
        }
    }
}
