/*
 * On any emitted resource, rebuilds the pre-query history and suggestions list and sets it on the
 * view model's search results.
 */
package app.catalog.hub

import app.common.Resource

internal class SetValueLambda(private val viewModel: SearchViewModel2) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val resource = p1 as Resource<*>
        viewModel.searchResults.value = viewModel.buildListItems()
    }
}
