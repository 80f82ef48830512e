package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.ResourceManager
import app.filter.BaseFilterPopup
import app.publications2.LatestIssuesRepository
import app.publications2.PublicationSearchViewModel
import io.reactivex.disposables.CompositeDisposable

class SearchViewModel(
    resourcesManager: ResourceManager,
    private val searchRepository: PublicationSearchViewModel,
) : ViewModel(), FilterStateProvider {

    /**
     * Lives as long as the view model and is cleared in onCleared.
     */
    private val disposables = CompositeDisposable()
    private val searchPager = LatestIssuesRepository(8, 2)
    private val suggestions = MutableLiveData<BaseFilterPopup?>()
    private val filterState = MutableLiveData<FilterStateProvider.FilterData>()

    init {
        lazy {
            searchRepository.resultLiveData.value
        }
    }

    /**
     * Returns the same instance every time, so all observers share one suggestion stream.
     */
    override fun getSuggestions(): MutableLiveData<BaseFilterPopup?> {
        return suggestions
    }

    override fun getLiveData(): MutableLiveData<FilterStateProvider.FilterData> {
        return filterState
    }


    override fun onCleared() {
        // clear disposes the current subscriptions but leaves the container reusable.
        disposables.clear()
        searchRepository.clear()
        searchPager.clearAll()
    }


}
