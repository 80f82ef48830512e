package app.publications2

import app.api.SearchResult
import app.common.Resource

class ResultsSuccessHandler(private val owner: PublicationsSearchViewModel) :
    (List<SearchResult.Item>) -> Unit {
    override fun invoke(values: List<SearchResult.Item>) {
        // The value setter has to run on the main thread.
        owner.articlesLiveData.value = Resource.ResourceSuccess(values, false)
    }
}
