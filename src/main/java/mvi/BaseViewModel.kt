package mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A screen's view model: actions come in through reduce, the screen collects the current state
 * and one-off events. A state is kept (a new collector gets the latest); an event is delivered
 * once, kept until a collector takes it (the pager's first page is sent before its screen collects).
 */
abstract class BaseViewModel : ViewModel() {

    private val _state: MutableStateFlow<ViewState> by lazy { MutableStateFlow(getInitialState()) }
    val state: StateFlow<ViewState> get() = _state

    // Buffered so that an event sent from a callback does not have to wait for a collector.
    private val _events = Channel<ViewEvent>(16, BufferOverflow.DROP_OLDEST)
    val events: Flow<ViewEvent> get() = _events.receiveAsFlow()

    abstract fun getInitialState(): ViewState

    abstract fun reduce(event: ViewAction)

    protected fun setState(state: ViewState) {
        _state.value = state
    }

    protected fun sendEvent(event: ViewEvent) {
        _events.trySend(event)
    }
}
