/*
 * Answers any failure by calling the callback with false and ignores the throwable.
 */
package app.publications2

internal class FailureCallback(private val callback: (Boolean) -> Unit) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        callback(false)
    }
}
