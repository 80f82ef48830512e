package adapters

import io.reactivex.functions.Action

/** An Rx completion action that runs the given function; the kind only tells call sites apart. */
class ActionAdapter(private val kind: Int, private val action: () -> Unit) : Action {
    override fun run() = action()
}
