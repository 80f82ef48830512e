package app.books

import app.api.SearchApi
import app.search.SearchAdapter
import io.reactivex.functions.Function

/**
 * Writes the suggestions into the search adapter's shared results, as its recommendations, and
 * returns that object.
 */
class SuggestionsHandler(
    // The number the suggestion filter gives each of its result handlers; it selects nothing here.
    val kind: Int,
    val owner: SearchAdapter.SearchFilter,
) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any {
        val results = owner.adapter.results
        results.state.recommendations = value as List<SearchApi.Suggestion>
        return results
    }
}
