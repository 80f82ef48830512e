/*
 * Runnable that finishes the radio fragment when run.
 */
package radio

internal class FinishRunnableTwo(
    private val owner: RadioFragment
) : Runnable {

    override fun run() {
        owner.finish()
    }
}
