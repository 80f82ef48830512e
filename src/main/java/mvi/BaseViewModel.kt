package mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A screen's view model: actions come in through reduce, the screen collects the current state
 * and one-off events. A state is kept (a new collector gets the latest); an event is delivered
 * once, to the collectors present when it is sent.
 */
abstract class BaseViewModel : ViewModel() {

    private val _state: MutableStateFlow<ViewState> by lazy { MutableStateFlow(getInitialState()) }
    val state: StateFlow<ViewState> get() = _state

    // Buffered so that an event sent from a callback does not have to wait for a collector.
    private val _events = MutableSharedFlow<ViewEvent>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<ViewEvent> get() = _events

    abstract fun getInitialState(): ViewState

    abstract fun reduce(event: ViewAction)

    protected fun setState(state: ViewState) {
        _state.value = state
    }

    protected fun sendEvent(event: ViewEvent) {
        _events.tryEmit(event)
    }
}
