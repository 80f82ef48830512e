package q9

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

object FlowUtils {
    /** Each value goes to one collector only, as the channel hands it over. */
    @JvmStatic
    fun <T> asFlow(channel: Channel<T>): Flow<T> = channel.receiveAsFlow()
}
