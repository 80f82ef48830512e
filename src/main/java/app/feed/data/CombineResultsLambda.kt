package app.feed.data

import app.issue.parse.ActionListener
import io.reactivex.functions.BiFunction

/** Pairs the remote result with the stored items. */
object CombineResultsLambda : BiFunction<Any, List<ActionListener>, Pair<Any, List<ActionListener>>> {
    override fun apply(remote: Any, stored: List<ActionListener>): Pair<Any, List<ActionListener>> = Pair(remote, stored)
}
