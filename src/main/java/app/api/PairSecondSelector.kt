/*
 * Extracts the second value of a pair, cast to String.
 */
package app.api

object PairSecondSelector : Function1<Pair<*, *>, String> {
    override fun invoke(it: Pair<*, *>) = it.second as String
}
