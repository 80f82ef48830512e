package app.feed.data

import app.issue.parse.MyLibraryItem
import io.reactivex.functions.BiFunction

/** Pairs the remote result with the stored items. */
object CombineResultsLambda : BiFunction<Any, List<MyLibraryItem>, Pair<Any, List<MyLibraryItem>>> {
    override fun apply(remote: Any, stored: List<MyLibraryItem>): Pair<Any, List<MyLibraryItem>> = Pair(remote, stored)
}
