/*
 * Pushes each error into the subject as the resource ResourceErrors.from builds from the
 * registry's context and the throwable.
 */
package app.books

import app.common.Resource
import errors.ResourceErrors
import profile.ListHolder

class ErrorStateLambda(
    private val subject: io.reactivex.subjects.BehaviorSubject<Resource<ListHolder>>,
    private val registry: LibraryStateRegistry
) : Function1<Throwable, Unit> {
    override operator fun invoke(throwable: Throwable) {
        subject.onNext(ResourceErrors.from(registry.context, throwable))
    }
}
