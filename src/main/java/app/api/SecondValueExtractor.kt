/*
 * Returns a pair's second value cast to Boolean, as in LatestNewsChecker's pairs; any other value,
 * null included, throws.
 */
package app.api

class SecondValueExtractor : (Pair<*, *>) -> Any {
    override fun invoke(pair: Pair<*, *>): Any {
        return pair.second as Boolean
    }

    companion object {
        val instance: SecondValueExtractor = SecondValueExtractor()
    }
}
