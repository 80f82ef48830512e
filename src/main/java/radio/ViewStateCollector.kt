/*
 * Renders player events only while the owner is resumed; leaving resumed cancels the bridge, and
 * resuming starts a new collection of the flow.
 */
package radio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun collectViewState(
    lifecycleOwner: LifecycleOwner,
    playerEvents: Flow<PlayerEvent>,
    fragment: RadioFragment
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        bridgePlayerEvents(playerEvents, fragment)
    }
}
