package es

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The coroutine that saves the picked service name through the settings' view model. */
class ServiceNameUpdate(
    private val viewModel: ServiceNameViewModel,
    private val serviceName: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.saveServiceName(serviceName)
    }
}
