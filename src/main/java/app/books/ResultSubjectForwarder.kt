/*
 * Wraps a list holder in a success resource, with false as its flag, and emits it; null throws.
 */
package app.books

import app.common.Resource
import io.reactivex.rxjava3.subjects.BehaviorSubject
import profile.ListHolder

class ResultSubjectForwarder(
    private val subject: BehaviorSubject<Resource<ListHolder>>
) :
    Function1<ListHolder?, Unit> {
    override fun invoke(p: ListHolder?) {
        subject.onNext(Resource.ResourceSuccess(p!!, false))
    }
}
