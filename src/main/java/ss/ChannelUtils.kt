package ss

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/** Sends from non-suspending code: the send runs in the owner's scope, so it ends with it. */
object ChannelUtils {
    @JvmStatic
    fun <T> send(channel: Channel<T>, scope: CoroutineScope, value: T) {
        scope.launch { channel.send(value) }
    }
}
