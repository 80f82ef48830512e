package app.books

import android.content.Context
import app.common.Resource
import profile.ListHolder

class LibraryStateRegistry(val context: Context) {
    val disposables = uv.a_2()
    private val subjectsByUser = hashMapOf<String, pw.a_2<Resource<ListHolder>>>()

    /**
     * One subject per user, created on first request and seeded with Loading(false); later calls
     * return that same subject.
     */
    fun getUserStateSubject(userId: String): pw.a_2<Resource<ListHolder>> =
        subjectsByUser.getOrPut(userId) { pw.a_2.q(Resource.Loading<ListHolder>(false)) }
}
