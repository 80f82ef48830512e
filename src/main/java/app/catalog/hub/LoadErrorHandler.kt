/*
 * Logs a load failure and posts an error resource to interestsLive that keeps the previous
 * interests data; with no previous value it posts null.
 */
package app.catalog.hub

import com.evsanor.arkansas.android.R
import logging.Logger2
import app.common.Resource

internal class LoadErrorHandler(private val owner: SearchViewModel2) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger2.instance.d(e)
        owner.interestsLive.postValue(if (owner.interestsLiveData.value != null) {
            Resource.Error(owner.resourcesManager.getString(R.string.error_contacting_server), true, owner.interestsLiveData.value?.data, false)
        } else null)
    }
}
