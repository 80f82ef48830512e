/*
 * Holds the catalog screen's state as three LiveData streams of Resource values and starts the
 * profile request that feeds them. loadProfile subscribes to PublicationLookups.profile on the io
 * scheduler and delivers results on the main thread. ProfileLoadHandler and ProfileErrorUpdater
 * then write profileLiveData, and the handler may chain a collections request. Each subscription
 * is added to disposables, which onCleared disposes, so the callbacks stop writing once the view
 * model is cleared.
 */
package app.catalog3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.collections.CollectionList
import app.common.Resource
import app.common.ResourceManager
import app.di2.AppContainer
import session.CurrentSession
import com.google.android.gms.internal.ads.PublicationLookups
import kj.NewspaperProvider
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class CatalogViewModel(val resourcesManager: ResourceManager) : ViewModel() {

    companion object {

        @JvmStatic
        fun isEnabled() : Boolean {
            // Reads the flag from the app-wide configuration on every call, so it reflects the
            // configuration at call time.
            val appConfiguration = AppContainer.getInstance().getAppConfiguration()
            return appConfiguration.catalog.enabled
        }
    }

    var profileId : String? = null
    var selectedCollection : Collection? = null
    val disposables = CompositeDisposable()
    val catalogLiveData : MutableLiveData<Resource<CatalogEntry>> = MutableLiveData()
    val profileLiveData : MutableLiveData<Resource<String>> = MutableLiveData()
    val collectionLiveData : MutableLiveData<Resource<CollectionList>> = MutableLiveData()
    /**
     * The account provider is resolved through AppContainer on the first read of value, not when
     * the view model is built.
     */
    val lazyManager: Lazy<NewspaperProvider> = lazy(ManagerProvider.instance)

    /**
     * Every stream starts as Loading, and loadProfile only runs while the profile stream is still
     * in that state.
     */
    init {
        with(catalogLiveData) {
            setValue(Resource.Loading(false))
        }

        with(profileLiveData) {
            setValue(Resource.Loading(false))
        }

        with(collectionLiveData) {
            setValue(Resource.Loading(false))
        }
    }

    class ManagerProvider : () -> NewspaperProvider {
        override fun invoke() = AppContainer.getInstance().getAccountProvider()

        companion object {
            val instance = ManagerProvider()
        }
    }

    override fun onCleared() {
        disposables.dispose()
    }

    fun loadProfile() {
        val service = CurrentSession.currentService()
        // Nothing happens without a current service. Setting Empty before subscribing takes the
        // state out of Loading, so later calls skip the request. When profileId is unset, an empty
        // string is passed.
        if (service != null && profileLiveData.value is Resource.Loading) {
            profileLiveData.setValue(Resource.Empty())

            val task = PublicationLookups.profile(service, profileId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProfileLoadHandler(this, service), ProfileErrorUpdater(this))

            disposables.add(task)
        }
    }
}
