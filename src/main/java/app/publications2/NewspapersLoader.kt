package app.publications2

import app.common.Resource
import app.catalog.Category
import app.di2.AppContainer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the state of the newspapers list and loads it on request.
 */
class NewspapersLoader {
    var query: String? = null
    /**
     * Set when [load] is called while a load is running; the load is then repeated once it finishes.
     */
    var loadPending = false
    val disposables = CompositeDisposable()
    /**
     * The list of newspapers held by this loader; `Loading` until [load] has fetched it.
     */
    var state: Resource<List<Category>> = Resource.Loading()

    /**
     * Starts loading the list when it has not been loaded yet and a session token is available.
     * If a load is already running, another load is started after it completes.
     */
    fun load(completion: (Resource<List<Category>>) -> Unit) {
        // Captured before state changes so LoaderStateUpdater can restore it.
        val currentState = state
        when {
            // A load is running, so it is repeated after this one finishes.
            currentState is Resource.Empty -> loadPending = true
            currentState is Resource.Loading && AppContainer.getInstance().appProvider.currentService != null -> {
                state = Resource.copyResource(currentState, false, 3)
                // Placeholder returned unchanged when CachedOrFetchChooser gets true, so its
                // identity marks "nothing fetched".
                val newspapers = ArrayList<Category>()

                // The Boolean from CardsLoadTask chooses the placeholder or a cache and image-map
                // fetch.
                Single.fromCallable(CardsLoadTask(this))
                    .flatMap { CachedOrFetchChooser(newspapers, this)(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        LoaderStateUpdater(newspapers, this, currentState, completion),
                        ListErrorHandler(this, completion)
                    )
                    .also {
                        // Kept so the load can be disposed with the loader.
                        disposables.add(it)
                    }
            }
        }
    }
}
