package viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A screen's view model of three types: [S] the state the screen shows, [A] the actions the
 * screen sends, [E] one-off events back to the screen. The latest state is kept for a new
 * collector; an event goes to one collector once, even if it is sent while none collects.
 */
abstract class BaseViewModel<S, A, E> : ViewModel() {

    private val _state: MutableStateFlow<S> by lazy { MutableStateFlow(getInitialState()) }
    val state: StateFlow<S> get() = _state

    private val events = Channel<E>(Channel.BUFFERED)
    val eventFlow: Flow<E> = events.receiveAsFlow()

    abstract fun getInitialState(): S

    abstract fun handleEvent(event: A)

    /** The screen's entry point: actions are handled on the caller's thread. */
    fun sendEvent(action: A) {
        handleEvent(action)
    }

    fun setState(state: S) {
        _state.value = state
    }

    fun emitEvent(event: E) {
        events.trySend(event)
    }

    /** Releases what the view model still holds (pending requests); runs when it is cleared. */
    open fun dispose() {}

    override fun onCleared() {
        dispose()
    }
}
