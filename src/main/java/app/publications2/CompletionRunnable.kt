package app.publications2

class CompletionRunnable(
    val completion: (Boolean) -> Unit
) : vv.a_2 {
    /**
     * This always passes true to completion, so no failure can be reported through this runnable.
     */
    override fun run() {
        completion(true)
    }
}
