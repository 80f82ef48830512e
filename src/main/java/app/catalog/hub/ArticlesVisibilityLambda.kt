package app.catalog.hub

import androidx.lifecycle.MediatorLiveData
import app.common.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter

class ArticlesVisibilityLambda(
    private val articleSearchResult: MediatorLiveData<Boolean>,
    private val sv: SearchViewModel2,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Outside the Articles tab, visibility follows hasResults, and a null value counts as
        // false.
        var visible = sv.hasResults.value ?: false

        // On the Articles tab, visible once an articles result is there and not loading
        if (sv.selectedTab.value == SearchResultsAdapter.SearchFilterType.Articles) {
            val result = sv.articlesResult.value

            // A null or still-loading result stays hidden; any other resource state shows it.
            visible = result != null && result !is Resource.Loading<*>
        }

        // Update liveData
        articleSearchResult.value = visible
    }
}
