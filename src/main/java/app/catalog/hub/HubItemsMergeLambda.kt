/*
 * Rebuilds the hub list around a fetched books page and publishes it as a successful publications
 * state. Each Books section becomes a new one holding the fetched books, then the single books it
 * already held, with a leading loader when the page has a next cursor. Other sections stay as they
 * were and where they were.
 */
package app.catalog.hub

import bookmodel.BooksPage
import bookmodel.Book
import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.BooksFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

internal class HubItemsMergeLambda(
    private val state: PublicationsHubViewModel,
    private val items: List<HubItemView<*>>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(bookView: Any?) {
        val books = bookView as BooksPage

        val tempNewList = ArrayList<HubItemView<*>>(items.size)

        for (item in items) {
            var replacement: HubItemView<*>? = null

            if (item is HubItemView.Books) {
                var isLoading = false
                // A further page is pending, so a loader goes first
                if (books.nextCursor() != null) {
                    isLoading = true
                }

                // Single books already in the section
                val existingBooks = ArrayList<Any>()
                // Only SingleBook entries carry over, so a loader left by an earlier merge is not
                // doubled.
                for (e in item.items) {
                    if (e is HubItem.SingleBook) {
                        existingBooks.add(e)
                    }
                }

                // The unchecked cast relies on books() holding only Book entries.
                val fetched: List<Book> = books.books() as List<Book>

                val newBooks =
                    ArrayList<Any>(fetched.size)
                for (e in fetched) {
                    newBooks.add(HubItem.SingleBook(e))
                }

                // Combine: New fetched books + Old specific items
                val mergedContent = newBooks + existingBooks

                // Fetched books go first and duplicates are not removed: fetched [X, Y] with
                // existing [A] gives [X, Y, A], or [Loader, X, Y, A] when a next cursor exists.
                val finalItems = ArrayList<HubItem<Book?>?>()
                if (isLoading) {
                    finalItems.add(HubItem.Loader)
                }
                finalItems.addAll(mergedContent as MutableCollection<HubItem<Book>?>)

                // Keeps the old section's standout flag and stores the page's cursor for the next
                // fetch.
                replacement = HubItemView.Books(
                    finalItems,
                    BooksFilter.create(null, 3),
                    books.nextCursor(),
                    item.standout,
                )
            }

            tempNewList.add(replacement ?: item)
        }

        // Update State
        state.publicationsState.value = Resource.Success(tempNewList, false)
    }
}
