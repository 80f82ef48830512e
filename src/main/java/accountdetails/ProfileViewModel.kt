package accountdetails

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The account-details screen's view model: its requests' handlers (ThrowableHandler,
 * ReloadRunnable ...) post [ProfileEffect]s, which the screen collects once each. Buffered, so an
 * effect posted while no screen collects (a rotation) is not lost.
 */
open class ProfileViewModel : ViewModel() {

    private val effectChannel = Channel<ProfileEffect>(Channel.BUFFERED)
    val effects: Flow<ProfileEffect> = effectChannel.receiveAsFlow()

    // Handlers run on Rx and coroutine threads, so this does not suspend.
    fun postEffect(effect: ProfileEffect) {
        effectChannel.trySend(effect)
    }
}
