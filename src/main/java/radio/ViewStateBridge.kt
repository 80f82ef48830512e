/*
 * Collects player events and renders each one on the fragment in emission order until the
 * collecting coroutine is cancelled.
 */
package radio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

internal suspend fun bridgePlayerEvents(
    playerEvents: Flow<PlayerEvent>,
    fragment: RadioFragment
) {
    playerEvents.collect { event ->
        renderPlayerEvent(event, fragment)
    }
}
