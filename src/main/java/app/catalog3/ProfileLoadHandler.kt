/*
 * Success callback for the profile request. It publishes the profile id first. Only when the
 * catalog is disabled does it then request that profile's collections and map them through
 * JsonArrayMapper.
 */
package app.catalog3

import app.api.CollectionsApi
import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import profile.UserProfile

class ProfileLoadHandler(private val viewModel: CatalogViewModel, private val service: Service) : (UserProfile) -> Unit {

    override fun invoke(profile : UserProfile) {
        viewModel.profileLiveData.setValue(Resource.Success(profile.profileId, false))

        if (!CatalogViewModel.isEnabled()) {

            // The profile id serves both as the request parameter and as the list title. The task
            // joins the view model's disposables, so onCleared cancels it.
            val collectionsRequest = CollectionsApi.getCollections(service, profile.profileId)
            val task = collectionsRequest.map(JsonArrayMapper.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionListUpdater(viewModel, profile.profileId),
                ErrorStateUpdater(viewModel))

            viewModel.disposables.add(task)
        }
    }
}
