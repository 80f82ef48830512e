package states

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Resource
import app.di2.AppContainer
import app.hub.HubData
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * State of the home screens that start with the choose-publications prompt: the publications
 * block (followed titles, categories, featured titles) read from the current service's catalogue,
 * and the state of the publication picker dialog.
 */
class OnboardingViewModel : ViewModel() {

    /** Where the publication picker stands; Closed right after it returned. */
    sealed class DialogState {
        object None : DialogState()
        object Closed : DialogState()
    }

    var dialogState: DialogState = DialogState.None

    /** The delayed reset after the picker closed; cleared with the view model. */
    val dialogDisposables = CompositeDisposable()

    val hubState = MutableLiveData<Resource<HubData>?>()

    /**
     * The RSS collection whose page the multi-feed home shows; the pager sets it, and a reload
     * of the collections selects its page again.
     */
    var selectedRssCollection: Collection? = null
    val selectedCollection: Collection? get() = selectedRssCollection

    private val loads = CompositeDisposable()
    private var noFeed = false

    /** Starts the first load; with no feed the home shows only the publications block. */
    fun bind(isNoFeed: Boolean) {
        noFeed = isNoFeed
        if (hubState.value == null) reload()
    }

    /** Pull-to-refresh: the block is read again, keeping what shows until the new state arrives. */
    fun refreshContent() = reload()

    fun reload() {
        loads.clear()
        if (hubState.value == null) hubState.value = Resource.Loading(false)
        loads.add(
            Single.fromCallable { readHubData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data ->
                        val empty = data.newspapers.isNullOrEmpty() && data.categories.isEmpty() && data.featured.isEmpty()
                        hubState.value = if (empty) Resource.Empty() else Resource.Success(data, false)
                    },
                    { error -> hubState.value = Resource.Error(error.message.orEmpty(), true, null, false) },
                )
        )
    }

    private fun readHubData(): HubData {
        val entries: List<CatalogEntry> = AppContainer.getInstance().getNewspaperProvider().entries(null)
        val followed = entries.filter { it.favorite }.map { HubItem.Newspaper(it) }
        return HubData(
            newspapers = followed,
            categories = entries.flatMap { it.categories.orEmpty() }.distinctBy { it.id ?: it.name }
                .sortedBy { it.order }.map { HubItem.Category(it) },
            featured = if (noFeed) emptyList() else entries.filter { it.isFeatured }
                .sortedBy { it.featuredIndex ?: Int.MAX_VALUE }.map { HubItem.Newspaper(it) },
        ).apply {
            newspapersByCid = followed.groupBy { it.newspaper.cid.orEmpty() }
        }
    }

    override fun onCleared() {
        loads.dispose()
        dialogDisposables.dispose()
    }
}
