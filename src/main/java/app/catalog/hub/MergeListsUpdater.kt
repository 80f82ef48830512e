/*
 * Merges a fetched interest list into a copy of the existing interests and posts it to the search
 * view model's interests live data.
 */
package app.catalog.hub

import app.books.InterestsManager
import app.common.Resource
import fl.Interest
import java.util.ArrayList

class MergeListsUpdater(
    private val existing: List<Interest>?,
    private val merger: InterestsManager,
    private val viewModel: SearchViewModel2
) : Function1<List<Interest?>?, Unit> {
    override fun invoke(response: List<Interest?>?) {
        val finalList: MutableList<Interest> = ArrayList<Interest>()
        // A null existing list starts the merge from empty.
        if (existing != null) {
            finalList.addAll(existing)
        }
        // A null response throws here.
        merger.addNewInterests(finalList, response!!)

        val liveData = viewModel.interestsLive
        val currentValue: Resource<List<Interest>>? = liveData.getValue()
        // Null is posted when the live data has no value yet.
        val result: Resource<List<Interest>>? = when {
            currentValue != null -> {
                // A full batch, such as 20 entries when the maximum is 20, marks more as
                // available.
                val hasMore = (response.size >= merger.getMaxInterests())
                Resource.Success(finalList, hasMore)
            }
            else -> null
        }
        liveData.postValue(result)
    }
}
