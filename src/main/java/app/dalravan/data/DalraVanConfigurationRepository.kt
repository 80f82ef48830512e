package app.dalravan.data

import app.dalravan.model.DalraVanConfiguration
import app.dalravan.model.DalraVanTheme
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import mirovik.MirovikController

/**
 * The sponsor's co-branding and texts for the hot spot the device stands in now. Each flow asks
 * the server once when collected and emits one Result; a failure, or no hot spot, is a failed
 * Result rather than an exception, so collectors keep what they showed.
 */
class DalraVanConfigurationRepository(
    private val remoteDataSource: DalraVanConfigurationRemoteDataSource,
    private val mirovikController: MirovikController,
) {

    fun fetchConfiguration(): Flow<Result<DalraVanConfiguration>> = fetch { remoteDataSource.getConfiguration(it) }

    fun fetchDalraVanTheme(): Flow<Result<DalraVanTheme>> = fetch { remoteDataSource.getTheme(it) }

    private fun <T> fetch(load: (String) -> T): Flow<Result<T>> = flow {
        // Read when collected, as the device may have left the hot spot since the flow was built.
        val hotspotId = mirovikController.mirovik.hotspotId
        if (hotspotId.isNullOrEmpty()) {
            emit(Result.failure(HotSpotNotEnabledException()))
        } else {
            emit(Result.success(load(hotspotId)))
        }
    }.catch { emit(Result.failure(it)) }.flowOn(Dispatchers.IO)
}
