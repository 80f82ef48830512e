package fm

import com.evsanor.pressreader.android.radio.model.ProviderState
import io.reactivex.functions.Consumer
import radio.RadioViewModel
import radio.RadioViewState

/**
 * Consumer shared by callers, chosen by kind. Kind 2 is a radio playlist's state: a playlist with
 * nothing to read shows the radio's empty state.
 */
class ViewModelConsumer(private val kind: Int, private val target: Any) : Consumer<Any> {

    override fun accept(value: Any) {
        if (kind == 2 && value == ProviderState.EMPTY) {
            (target as RadioViewModel).sendEvent(RadioViewState.EmptyState)
        }
    }
}
