/*
 * On each emission, sets the combined titles mediator to a freshly merged result from
 * combineResults, which reads the repository's current library and catalog values rather than the
 * emitted one.
 */
package app.catalog.hub

import androidx.lifecycle.MediatorLiveData
import app.common.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class SearchResultLambda(
    private val combinedLiveData: MediatorLiveData<Resource<PublicationsSearchResult>>,
    private val viewModel: SearchViewModel2,
    ) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val resource = p1 as Resource<*>
        combinedLiveData.value = viewModel.combineResults()
    }
}
