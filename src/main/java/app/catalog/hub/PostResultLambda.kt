/*
 * Ignores the resource it receives and republishes the search view model's rebuilt list items on
 * every call.
 */
package app.catalog.hub

import app.common.Resource

class PostResultLambda(
    val viewModel: SearchViewModel2
) : Function1<Resource<*>?, Unit> {
    override fun invoke(resource: Resource<*>?) {
        viewModel.searchResults.value = viewModel.buildListItems()
    }
}
