/*
 * Runs the progress bridge only while the owner is resumed; dropping below resumed cancels
 * collection, and resuming again starts a fresh collect of the same flow.
 */
package radio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun collectProgress(
    lifecycleOwner: LifecycleOwner,
    progress: Flow<Pair<Int, Int>>,
    fragment: RadioFragment
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        bridgeProgress(progress, fragment)
    }
}
