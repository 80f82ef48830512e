package radio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// RadioFragment's collectors of the view model's flows. Each runs while the owner is started and
// hands the fragment only the part of the value it shows.

/** The loading indicator follows the player's buffering. */
@JvmName("collectPlayerEvents")
fun Flow<PlayerEvent>.collectFlowOnLifecycle(owner: LifecycleOwner, onLoading: (Boolean) -> Unit) {
    collectOnLifecycle(owner) { event ->
        if (event is PlayerEvent.Buffering) onLoading(event.isBuffering)
    }
}

/**
 * The fragment's RadioViewStateCollector renders the states (while resumed); the toolbar title
 * shows the current position label.
 */
@JvmName("collectViewStates")
fun Flow<RadioViewState>.collectFlowOnLifecycle(fragment: RadioFragment, onTitle: (String) -> Unit) {
    val owner = fragment.viewLifecycleOwner
    val states = onEach { if (it is RadioViewState.ToolbarCurrentPositionLabel) onTitle(it.value) }
    owner.lifecycleScope.launch { RadioViewStateCollector(owner, states, fragment).collect() }
}

/** The progress pairs are (position, seconds left); the seek bar takes the position. */
@JvmName("collectProgress")
fun Flow<Pair<Int, Int>>.collectFlowOnLifecycle(owner: LifecycleOwner, onPosition: (Int) -> Unit) {
    collectOnLifecycle(owner) { onPosition(it.first) }
}

private fun <T> Flow<T>.collectOnLifecycle(owner: LifecycleOwner, action: (T) -> Unit) {
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { action(it) }
        }
    }
}
