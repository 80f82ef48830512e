/*
 * Holds catalog loading state for a screen by listening on the event bus. An article result for an
 * active service triggers a collections load, while a subscription event, or a catalog without
 * newspapers, resets the state. Every subscription goes into one CompositeDisposable, which is
 * cleared when the view model is cleared.
 */
package app.catalog.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.CatalogManager
import app.catalog.CatalogManager2
import app.di.providers.AppConfiguration
import events.EventBus
import com.evsanor.pressreader.android.core.Service
import app.session3.ArticleResult
import app.session3.CatalogEvent
import app.session3.SubscriptionEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CatalogViewModel(private val appConfiguration: AppConfiguration) : ViewModel() {
    private val disposables = CompositeDisposable()
    val loading = MutableLiveData<Boolean>()

    val state = MutableLiveData<Region2>()

    init {
        // Posted rather than set, so the value arrives later on the main thread.
        loading.postValue(false)
        disposables.add(EventBus.listen(ArticleResult::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Results with no service, or with an inactive one, are ignored.
                it.service?.let {
                    if (it.isActive) {
                        loadCollections(it)
                    }
                }
            })
        disposables.add(EventBus.listen(SubscriptionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    state.value = Region2.Reset()
                })
    }

    override fun onCleared() {
        disposables.clear()
    }


    /**
     * Called with the single catalog event or an error. Loading is cleared and state reset only
     * when the event belongs to this handler's catalog, so a null event or another catalog's event
     * changes nothing.
     */
    class ProfileLoadFailureHandler(private val catalog: CatalogManager, private val vm: CatalogViewModel) : (CatalogEvent?, Throwable?) -> Unit {
        override fun invoke(it: CatalogEvent?, e: Throwable?) {
            if (it?.catalog == catalog) {
                vm.loading.postValue(false)
                vm.state.value = Region2.Reset()
            }
        }
    }
    fun loadCollections(service: Service) {
        // A null result from getOrUpdate leaves state and loading untouched.
        CatalogManager2.getOrUpdate(service, false)?.let { catalog ->
            if (catalog.hasNewspapers()) {
                // first(default) takes the bus's first event and then ends, falling back to an empty
                // CatalogEvent for this catalog if none arrives before completion.
                disposables.add(EventBus.listen(CatalogEvent::class.java).first(CatalogEvent(catalog, emptyList<Any>())).observeOn(AndroidSchedulers.mainThread()).subscribe(JsonCollectionsConsumer(ProfileLoadFailureHandler(catalog, this))))
            } else {
                state.value = Region2.Reset()
            }
        }
    }
}
