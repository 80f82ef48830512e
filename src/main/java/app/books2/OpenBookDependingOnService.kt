/*
 * Maps an open-book result to a Single of OpenBookDetails. An offline result is wrapped at once
 * with its stored license and no message. An available result runs a chain: find the book, then
 * pass it through BookLoadLambda, SampleRemovalLambda and SaveLibraryBookItem, and finally map the
 * item and license pair with ToOpenBookDetails.
 */
package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import app.books2.BookOpener.OpenBookDetails
import app.books2.BookOpener.OpenBookResult
import bookmodel.Book
import app.callbacks.FunctionConsumer
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.Single

class OpenBookDependingOnService(
    private val manager: BookOpener,
    private val book: Book?,
    private val retry: Boolean
) : Function1<OpenBookResult, Single<*>> {
    override fun invoke(openBookDependingOnService: OpenBookResult): Single<*> {
        return when (openBookDependingOnService) {
            is OpenBookResult.Offline -> {
                Single.just(
                    OpenBookDetails(
                        openBookDependingOnService.myLibraryBookItem,
                        LicenseeWithMessage(openBookDependingOnService.license, null)
                    )
                )
            }
            is OpenBookResult.Available -> {
                // A book without an offline license is fetched again from the repository by cid,
                // and one that has it is used as given. A null book fails the chain with an error.
                val source = when {
                    book != null -> {
                        when {
                            book.offlineLicense == null -> manager.booksRepository.findBook(book.cid)
                            else -> Single.just(book)
                        }
                    }
                    else -> Single.error<Book>(Exception("Book can not be null."))
                }

                // The internal RxJava operators are built directly, so each stage wraps the one
                // before it and nothing runs until the returned Single is subscribed.
                val loaded = SingleFlatMap(source, SectionMapper(BookLoadLambda(manager, retry)))
                val licensed = SingleDoOnSuccess(loaded, FunctionConsumer(1, SampleRemovalLambda(manager, retry)))
                val saved = SingleFlatMap(licensed, FlatMapAdapter(SaveLibraryBookItem(manager, retry)))
                SingleMap(saved, MapAdapter(0, ToOpenBookDetails))
            }
        }
    }
}
