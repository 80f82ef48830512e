/*
 * Dispatches each item by the type code. Codes 0 through 4 all cast target to a one-argument
 * function and call it with the item. Any other code treats target as a DownloadService and queues
 * a StartDownloadTask. A target of the wrong kind fails the cast with ClassCastException.
 */
package app.analytics

import app.common.TaskExecutor
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.core.downloading.StartDownloadTask
import io.reactivex.functions.Consumer

class SwitchConsumer(
    private val type: Int, private val target: Any): Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        when(type) {
            0 -> (target as (Any) -> Unit)(t)
            1 -> (target as (Any) -> Unit)(t)
            2 -> (target as (Any) -> Unit)(t)
            3 -> (target as (Any) -> Unit)(t)
            4 -> (target as (Any) -> Unit)(t)
            else -> {
                // Here the target is the download service to start downloading on.
                val service = target as DownloadService
                val request = DownloadService.StartRequest(-2147483648L, true)
                // Hands the task to TaskExecutor.COMMON; the incoming item t is not used on this
                // branch.
                TaskExecutor.COMMON.execute(StartDownloadTask(service, request, false))
            }
        }
    }
}
