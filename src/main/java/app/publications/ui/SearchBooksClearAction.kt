/*
 * When invoked, publishes the books view and then its current state to the search view model's two
 * live values.
 */
package app.publications.ui

import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import kotlin.jvm.functions.Function0
import app.catalog.hub.SearchViewModel2

class SearchBooksClearAction(
    private val view: SearchResultsBooksView,
    private val viewModel: SearchViewModel2
) : Function0<Unit> {
    override fun invoke() {
        viewModel.booksView.setValue(view)
        viewModel.booksViewState.setValue(view.state)
    }

}
