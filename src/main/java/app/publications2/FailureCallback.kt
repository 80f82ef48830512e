package app.publications2

/**
 * Every failure maps to false; the throwable is not passed on.
 */
internal class FailureCallback(private val callback: Consumer<Boolean>) : Consumer<Throwable> {
    override fun invoke(p1: Throwable) {
        callback(false)
    }
}
