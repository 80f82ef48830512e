/*
 * Keeps one BehaviorSubject of list state per user id, created on first request in the Loading
 * state, along with a shared CompositeDisposable and the context used to build error resources.
 */
package app.books

import android.content.Context
import app.common.Resource
import profile.ListHolder

class LibraryStateRegistry(val context: Context) {
    val disposables = io.reactivex.disposables.CompositeDisposable()
    private val subjectsByUser = hashMapOf<String, io.reactivex.subjects.BehaviorSubject<Resource<ListHolder>>>()

    fun getUserStateSubject(userId: String): io.reactivex.subjects.BehaviorSubject<Resource<ListHolder>> =
        subjectsByUser.getOrPut(userId) { io.reactivex.subjects.BehaviorSubject.createDefault(Resource.Loading<ListHolder>(false)) }
}
