package kj

import app.api.ProfileFetcher
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Keeps the current account's subscription state in step with the server after something may
 * have changed it (an order, a subscription behaviour the server sent).
 */
class SubscriptionManager(private val serviceManager: ServiceManager) {

    /** Whether the current service's account holds an active subscription; false without a service. */
    fun hasSubscription(): Boolean = serviceManager.getCurrentService()?.subscriptionState?.isActive() == true

    /**
     * Fetches the profile again off the main thread; the answer replaces the state kept on the
     * service, a failed fetch keeps the previous one.
     */
    fun refresh() {
        val service = serviceManager.getCurrentService() ?: return
        Single.fromCallable { ProfileFetcher.fetch(service) }
            .subscribeOn(Schedulers.io())
            .subscribe({ state -> service.subscriptionState = state }, { Timber.w(it, "Subscription refresh failed") })
    }
}
