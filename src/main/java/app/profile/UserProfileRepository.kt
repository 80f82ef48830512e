/*
 * Loads a user's profile from the service and caches the raw responses; it also keeps a map of
 * per-user subjects for author profiles. fetchProfile does the core work. It serves a cached
 * response when allowed and unexpired. Otherwise it executes the request, caches a successful
 * response, updates the service's user id from the account number and maps the content with the
 * given transformer. The service-based getProfile wraps fetchProfile with the profile mapper and
 * stores the result on the service.
 */
package app.profile

import app.di.factories.PurchaseSync
import app.factory.ProfileCache
import logging.Logger2 as Logger
import um.RequestHelper
import app.providers.ProfileMapper
import app.providers.SparseArrayMapper
import app.providers.Transformer
import app.providers.UpdateCcDataMapper
import app.di.providers.ServiceStore
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.ProfileRequest
import com.evsanor.pressreader.android.network.request.Success
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import app.di2.AppContainer

class UserProfileRepository(
        private val dqDataSource: PurchaseSync,
        private val cacheDataSource: ProfileCache,
        private val mapperToProfile: ProfileMapper,
        private val mapperToSparseArray: SparseArrayMapper,
        mapperUpdateCCData: UpdateCcDataMapper
) {
    /** Member-injected by the graph; the trial banner reads the current service id from it. */
    @Inject
    lateinit var serviceManager: ServiceManager

    /** Authors' profiles by user id; the article page loads each into its subject and watches it. */
    private val userProfiles = HashMap<String, io.reactivex.subjects.BehaviorSubject<app.common.Resource<profile.UserProfile>>>()

    /** The requests that fill userProfiles; they outlive any one article page. */
    @JvmField
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Returns the subject already stored for userId, or creates one seeded with NotLoaded. Locking
     * the map means concurrent callers for the same id share one subject.
     */
    fun getProfile(userId: String): io.reactivex.subjects.BehaviorSubject<app.common.Resource<profile.UserProfile>> =
        synchronized(userProfiles) {
            userProfiles.getOrPut(userId) { io.reactivex.subjects.BehaviorSubject.createDefault(app.common.Resource.NotLoaded()) }
        }

    fun getProfile(service : Service, forceRefresh: Boolean, withAdditionalInfo: Boolean) = fetchProfile(service, withAdditionalInfo, forceRefresh, mapperToProfile)
            .doOnSuccess { profile -> service.userProfile = profile }

    fun <T : Any> fetchProfile(
        service: Service,
        withAdditionalInfo: Boolean,
        forceRefresh: Boolean,
        mapper: Transformer<T>
    ): Single<T> {
        val base = service.requestBase
        // The flag only adds this fragment to the request; without it, nothing extra is sent.
        val additinalInfo = if (withAdditionalInfo) "<get-additional-info>1</get-additional-info>" else ""
        val request = ProfileRequest(base, "get-user-profile", additinalInfo)

        // forceRefresh skips the cache lookup, but a fresh successful response is still written to
        // the cache below.
        if (!forceRefresh) {
            val cached = cacheDataSource.entries[ProfileCache.cacheKey(request)]?.let {
                // An entry counts as expired only when expires is positive and already past. For
                // example, expires 1000 with now 2000 is removed and refetched, while expires 0
                // never expires.
                if (it.expires > 0L && it.expires < Date().time) {
                    cacheDataSource.entries.remove(ProfileCache.cacheKey(request))
                    null
                } else it.response
            }
            if (cached != null)
                // Only Success responses are stored below, so the cached result is read as
                // Success. The mapping runs when the Single is subscribed.
                return Single.fromCallable { mapper.transform((cached.result as Success).content) }
        }

        return RequestHelper.execute(dqDataSource.requestHelper, request)
            .map { dqResponse ->
                val result = dqResponse.result
                // A failed result becomes the Single's error, and nothing is cached.
                if (result !is Success) {
                    throw (result as Error).error
                }

                // cached responses expire after one hour
                cacheDataSource.entries.put(
                    ProfileCache.cacheKey(request),
                    ProfileCache.CacheEntry(dqResponse, Date().time + 3600000)
                )
                val content = (dqResponse.result as Success).content


                val accountStatus = content.child("account-status")
                val isPsrVisible = accountStatus.attributes["show-print-subscriber-phone"] == "1"
                val psrName = accountStatus.attributes["print-subscriber-phone-name"]
                val accountNumber = content.child("account-number").value
                // An account number that does not parse as a long is logged and treated as 0.
                val lastServiceCode = try {
                    accountNumber.toLong()
                } catch (e: NumberFormatException) {
                    Logger.log(e)
                    0L
                }

                // The service is saved only when its user id changes, so repeated fetches for the
                // same account do not rewrite the store.
                if (service.userId != lastServiceCode) {
                    service.userId = lastServiceCode
                    ServiceStore.save(service)
                }

                mapper.transform(content)
            }
            .observeOn(Schedulers.io())
    }

    companion object {
        /**
         * The raw trial-eligibility answer of the service with this id; the trial banner maps it
         * itself, so nothing is parsed here.
         */
        @JvmStatic
        fun fetchTrialEligibility(serviceId: Long): io.reactivex.Single<JsonElement> {
            val service = AppContainer.getInstance().getServiceManager().findById(serviceId)
            return RestRequest(service, "subscriptions/trial/eligibility").get()
        }
    }
}
