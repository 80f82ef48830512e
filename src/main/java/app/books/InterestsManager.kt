package app.books

import app.mapping2.IntHolder
import app.mapping2.TagSearchRepository
import com.evsanor.pressreader.android.core.Service
import fl.Interest

class InterestsManager(private val service: Service) {
    private val maxInterests = 150
    private var offset = 0
    private val interests = arrayListOf<Interest>()
    private val interestCache: TagSearchRepository =
        TagSearchRepository(IntHolder(maxInterests))

    private var query = ""

    companion object {
        // Adds the interests not yet present and returns how many were added
        fun addNewInterests(interests: ArrayList<Interest>, newInterests: List<Interest>) =
            newInterests.count {
                // Membership is checked with equals, so an Interest equal to one already held is
                // skipped and not counted.
                val doesNotContain = !interests.contains(it)
                if (doesNotContain) {
                    interests.add(it)
                }
                doesNotContain
            }
    }

    // The search screen pages through interests: a page shorter than the request limit means
    // there are no more.
    val pageSize: Int get() = maxInterests

    // A page merged into the list a screen shows: nulls dropped, interests already there skipped.
    fun addNewInterests(interests: MutableList<Interest>, newInterests: List<Interest?>) =
        newInterests.filterNotNull().count { item -> (item !in interests).also { if (it) interests.add(item) } }

    fun getMaxInterests(): Int = maxInterests

    /** Starts a new query from its first page, dropping what the previous query found. */
    @Synchronized
    fun searchFirstPage(query: String): io.reactivex.Single<List<Interest>> {
        this.query = query
        offset = 0
        interests.clear()
        return loadInterests()
    }

    /** The next page of the current query, from the offset the earlier pages reached. */
    fun loadNextPage(): io.reactivex.Single<List<Interest>> = loadInterests()

    @Synchronized
    fun loadInterests(): io.reactivex.Single<List<Interest>> =
        query.let { q ->
            if (q.isEmpty()) io.reactivex.Single.just(emptyList())
            else
                // The tag search maps its JSON to a list of interests.
                @Suppress("UNCHECKED_CAST")
                io.reactivex.internal.operators.single.SingleMap<List<Interest>, List<Interest>>(interestCache.searchTags(offset, service, q) as io.reactivex.Single<List<Interest>>) {
                    // offset grows by every result the page returned. Example: 10 results with 3
                    // already held move offset by 10.
                    addNewInterests(interests, it)
                    offset += it.size
                    it
                }
        }
}
