package states

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.collections.CollectionEvent
import app.common.Resource
import app.onboarding2.CollectionsState
import app.onboarding2.RssSectionItem
import app.onboarding2.SectionItem
import app.onboarding2.UserCollectionSectionItem
import app.di2.AppContainer
import app.hub.HubData
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import events.EventBus
import presenters.ListMapper
import session.CurrentSession
import timber.log.Timber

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

    /**
     * The multi-feed home's sections: the account's collections, loaded the first time the home
     * asks for them and again on every reload.
     */
    val multipleRssCollectionsState: CollectionsState
        get() = collectionsState ?: CollectionsState().also {
            collectionsState = it
            loadCollections()
        }
    private var collectionsState: CollectionsState? = null

    /** How many of the account's own collections there are; the header's menu shows for more than one. */
    val userHubCollectionTitle = MutableLiveData<Int>()

    /** The cids the account follows as channels (collections of one title). */
    val channelCids = MutableLiveData<Resource<List<String>>>()

    /** A collection was changed elsewhere (the bookmark dialogs): the home rebuilds its pages. */
    val collectionsChanged = MutableLiveData<CollectionEvent>()

    /** The choose-publications prompt: shown while the account follows no publication. */
    val onboardingState = MutableLiveData<Resource<Boolean>?>()

    /** Each value asks the home to open search. */
    val isSearchVisibleLiveData = MutableLiveData<Boolean>()

    private val events = CompositeDisposable()

    init {
        events.add(EventBus.listen(CollectionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { collectionsChanged.value = it })
    }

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
        if (collectionsState != null) loadCollections()
        if (hubState.value == null) hubState.value = Resource.Loading(false)
        loads.add(
            Single.fromCallable { readHubData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data ->
                        val empty = data.newspapers.isNullOrEmpty() && data.categories.isEmpty() && data.featured.isEmpty()
                        hubState.value = if (empty) Resource.Empty() else Resource.Success(data, false)
                        onboardingState.value = Resource.Success(data.newspapers.isNullOrEmpty(), false)
                    },
                    { error -> hubState.value = Resource.Error(error.message.orEmpty(), true, null, false) },
                )
        )
    }

    private fun loadCollections() {
        val service = CurrentSession.getService() ?: return
        loads.add(
            ListMapper().also { it.service = service }.createRequest(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showCollections(it) }, { Timber.e(it, "Collections not loaded") })
        )
    }

    private fun showCollections(collections: List<Collection>) {
        var pages = 0
        val sections = collections.map<Collection, SectionItem> {
            if (it.cid != null) RssSectionItem(it) else UserCollectionSectionItem(it, pages++, it.id == "all")
        }
        channelCids.value = Resource.Success(collections.mapNotNull { it.cid }, false)
        userHubCollectionTitle.value = pages
        multipleRssCollectionsState.value = sections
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
        events.dispose()
        dialogDisposables.dispose()
    }
}
