/*
 * Turns any renewal error into RenewBookFailedException, and the incoming Throwable is not kept.
 * It first marks the record's renewal as failed, persists the record and posts a ReadingStateEvent
 * on the event bus, then returns a failing Single.
 */
package app.books2

import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import events.EventBus
import library.LibraryBookItem
import app.issue.parse.ReadingEvents
import storage.SessionStore
import io.reactivex.Single

class RenewBookErrorHandler(
    private val bookRecord: LibraryBookItem
) : Function1<Throwable, Single<*>> {
    override fun invoke(it: Throwable): Single<*> {
        bookRecord.renewalFailed = true
        SessionStore.save(bookRecord)
        EventBus.instance.post(ReadingEvents.ReadingStateEvent())
        return Single.error<Any>(RenewBookFailedException())
    }
}
