/*
 * Adapts a boolean callback to an Rx Action, passing true whenever the action runs.
 */
package app.publications2

class CompletionRunnable(
    val completion: (Boolean) -> Unit
) : io.reactivex.functions.Action {
    override fun run() {
        completion(true)
    }
}
