package devicemanagement

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import devicelist.DeviceListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * A class for collecting a Flow while the lifecycle is in the RESUMED state.
 * 
 * @property owner A LifecycleOwner to check the lifecycle state of.
 * @property flow A Flow to collect.
 * @property adapter An Article to submit a list to.
 */
class ResumedListCollector(
    val owner: LifecycleOwner,
    val flow: Flow<List<DeviceListItem>>,
    val adapter: Article) {
        
    /**
     * Collects the latest data from a Flow whenever the lifecycle is in the RESUMED state.
     */
    suspend fun collect() {
        // The block starts each time the owner reaches RESUMED and is cancelled when it drops
        // below. This call suspends until the owner is destroyed.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels an unfinished submit when a newer list arrives. Each list gets
            // a fresh ListCollector.
            flow.collectLatest { ListCollector(adapter).emit(it) }
        }
    }
}
