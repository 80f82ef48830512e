package api

import app.api.ProfileFetcher
import app.common.SubscriptionState
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

object AccountRequests {
    /**
     * The account's subscription state as the server's profile gives it. The request blocks, so
     * the caller picks the scheduler.
     */
    @JvmStatic
    fun getProfile(service: Service?): Single<SubscriptionState> = Single.fromCallable { ProfileFetcher.fetch(service) }
}
