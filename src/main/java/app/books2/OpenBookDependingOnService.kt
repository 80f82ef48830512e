package app.books2

import app.books2.BookOpener.LicenseWithMessage
import app.books2.BookOpener.OpenBookDetails
import app.books2.BookOpener.OpenBookResult
import catalog.Book
import com.evsanor.pressreader.android.core.analytics.customprofiles.FunctionAdapter
import fw.k_2
import fw.m_2
import fw.r_2
import sv.s_2

class OpenBookDependingOnService(
    private val manager: BookOpener,
    private val book: Book?,
    private val retry: Boolean
) : Function1<OpenBookResult, s_2<*>> {
    /**
     * Offline results reuse the stored item and license as they are; only Available results go
     * through the load, license and save steps.
     */
    override fun invoke(openBookDependingOnService: OpenBookResult): s_2<*> {
        return when (openBookDependingOnService) {
            is OpenBookResult.Offline -> {
                s_2.j(
                    OpenBookDetails(
                        openBookDependingOnService.myLibraryBookItem,
                        LicenseWithMessage(openBookDependingOnService.license, null)
                    )
                )
            }
            is OpenBookResult.Available -> {
                // A null book becomes a failure inside the chain instead of a throw here.
                val source = when {
                    book != null -> {
                        when {
                            // Without an offline license the book is fetched again from the
                            // repository; otherwise the given book is used as is.
                            book.offlineLicense == null -> manager.booksRepository.findBook(book.cid)
                            else -> s_2.j(book)
                        }
                    }
                    else -> s_2.h<Book>(Exception("Book can not be null."))
                }

                // Every step gets the same retry flag, so the caller's choice reaches each stage.
                val loaded = m_2(source, SectionMapper(BookLoadLambda(manager, retry)))
                val licensed = k_2(loaded, FunctionAdapter(1, SampleRemovalLambda(manager, retry)))
                val saved = m_2(licensed, FlatMapAdapter(SaveLibraryBookItem(manager, retry)))
                r_2(saved, MapAdapter(0, ToOpenBookDetails))
            }
        }
    }
}
