/*
 * Whenever a watched source changes, reruns the library-and-catalog titles merge through the view
 * model and pushes it into the combined mediator; the merge reads current repository values, not
 * the emission.
 */
package app.catalog.hub

import androidx.lifecycle.MediatorLiveData
import app.common.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchResultUpdateLambda(
    private val combinedLiveData: MediatorLiveData<Resource<PublicationsSearchResult>>,
    private val viewModel: SearchViewModel2,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val resource = p1 as Resource<*>
        combinedLiveData.value = viewModel.combineResults()
    }
}
