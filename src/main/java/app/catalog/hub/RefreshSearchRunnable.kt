/*
 * RxJava action that reloads hub items using the search repository's current filter query.
 */
package app.catalog.hub

import io.reactivex.functions.Action

class RefreshSearchRunnable(
    val viewModel: PublicationsHubViewModel2
) : Action {
    override fun run() {
        viewModel.loadItems(viewModel.searchRepository.filter.query)
    }
}
