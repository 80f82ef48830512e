/*
 * Appends a fetched books page to an earlier list, publishes the merged list to the search view
 * model, and stores the page's next token for the following request.
 */
package app.catalog.hub

import bookmodel.Book
import bookmodel.BooksPage
import app.common.Resource
import java.util.ArrayList

class MergeBooksLambda(
    val prevList: List<Book>?,
    val viewModel: SearchViewModel2
) : Function1<BooksPage, Unit> {
    override fun invoke(booksPage: BooksPage) {
        val totalList = ArrayList<Book>()
        if (prevList != null) {
            totalList.addAll(prevList)
        }
        totalList.addAll(booksPage.books)
        val it = viewModel.booksState
        // A result is posted only when booksState already holds a value, otherwise it stays null;
        // hasMore is true whenever the page carries a next token.
        it.value = if (it.value != null) {
            Resource.Success(totalList, booksPage.nextPageToken != null)
        } else null
        viewModel.nextPageToken = booksPage.nextPageToken
    }
}
