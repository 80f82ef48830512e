/*
 * Collects (position, duration) pairs and hands each one, in order, to renderProgress for the
 * fragment.
 */
package radio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

internal suspend fun bridgeProgress(
    progress: Flow<Pair<Int, Int>>,
    fragment: RadioFragment
) {
    progress.collect { data ->
        renderProgress(data, fragment)
    }
}
