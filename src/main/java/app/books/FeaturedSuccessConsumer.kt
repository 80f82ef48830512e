package app.books

import app.catalog.hub.RefreshOnUpdateLambda
import app.common.Resource
import bookmodel.BooksPage
import io.reactivex.functions.Consumer

/**
 * Keeps the loaded featured page as the repository's state and its books as the banner's, then
 * lets the hub rebuild its sections.
 */
internal class FeaturedSuccessConsumer(
    private val repository: DefaultBooksRepository,
    private val loadCompletion: RefreshOnUpdateLambda
) : Consumer<BooksPage> {
    override fun accept(page: BooksPage) {
        repository.featuredResource = Resource.Loaded(page, page.nextPageToken != null)
        repository.featuredBooks = page.books
        loadCompletion(repository.featuredResource)
    }
}
