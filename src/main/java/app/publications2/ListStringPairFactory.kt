/*
 * Pairs a category list with a string; CachedOrFetchChooser uses it as its zip function.
 */
package app.publications2

import app.catalog.Category

object ListStringPairFactory :
    (List<Category>, String) -> Pair<List<Category>, String> {
    override fun invoke(
        t1: List<Category>,
        t2: String
    ): Pair<List<Category>, String> {
        return Pair(t1, t2)
    }
}
