package utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/**
 * Sends from non-suspending code: the send runs in scope, so a rendezvous channel waits there for
 * its receiver instead of blocking the caller, and is dropped when scope is cancelled.
 */
fun <T> SendChannel<T>.sendIn(scope: CoroutineScope, value: T) {
    scope.launch { send(value) }
}
