/*
 * A function object that does nothing, shared through one companion instance.
 */
package app.hub

internal class TryAgainCallback : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance: TryAgainCallback = TryAgainCallback()
    }
}
