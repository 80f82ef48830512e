/*
 * Keeps one BehaviorSubject per Service that holds its subscription state as a Resource, so a new
 * subscriber gets the latest state straight away. Constructing the manager subscribes to four
 * event-bus event types on the main thread; these handlers prune entries, push states or start
 * refetches. fetchServiceInfo runs ProfileFetcher.fetch on the io scheduler and hands the result
 * to ServiceStateUpdater or, on failure, to ServiceErrorHandler, passing both the same service and
 * subject. All subscriptions and in-flight fetches are held in one CompositeDisposable.
 */
package app.books

import android.content.Context
import app.api.ProfileFetcher
import app.common.Resource
import app.common.ResourceUtils
import app.common.SubscriptionState
import events.EventBus
import app.session3.ArticleResult
import app.session3.ServiceChangedEvent
import app.session3.ServiceStateEvent
import app.session3.SubscriptionEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import kotlin.Function1
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.util.HashMap

class ServiceStatusManager(val context: Context, val serviceManager: ServiceManager) {
    /**
     * Holds the four event subscriptions plus any fetch still running; each fetch removes itself
     * when it ends.
     */
    val disposables = CompositeDisposable()
    /**
     * Entries are created lazily by getServiceSubject and removed only by
     * pruneDisconnectedServices; keys match by Service equality.
     */
    val subjects = HashMap<Service, BehaviorSubject<Resource<SubscriptionState>>>()

    init {
        val eventBus = EventBus.instance.listen(ArticleResult::class.java)

        val disposable = eventBus.observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultAdapter(0) { o ->
                    val articleResult = o as ArticleResult
                    val service = articleResult.service

                    // Stale services are dropped first, then a fetch for the article's service
                    // recreates its subject if it was missing.
                    pruneDisconnectedServices()
                    fetchServiceInfo(service)
                    Unit
                })

        val disposable1 = EventBus.instance.listen(SubscriptionEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(FunctionConsumerA(0) { subscriptionEvent ->
            pruneDisconnectedServices()
        })

        // A state event only updates a service that is already tracked; it never creates a subject
        // for an unknown service.
        val disposable2 = EventBus.instance.listen(ServiceStateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(FunctionConsumerB(0) { o ->
            val stateEvent = o as ServiceStateEvent
            val service = stateEvent.service
            val subject = subjects[service]
            if (subject != null) {
                val intrinsic = stateEvent.state
                subject.onNext(Resource.ResourceSuccess<SubscriptionState>(intrinsic, false))
            }
        })

        val eventBus2 = EventBus.instance.listen(ServiceChangedEvent::class.java)

        val disposable3 = eventBus2.observeOn(AndroidSchedulers.mainThread())
                .subscribe(ErrorDialogConsumer(0, { o: Any? ->
                    val event = o as ServiceChangedEvent
                    val service1 = event.service

                    // The subject is reset to NotLoaded before fetchServiceInfo checks
                    // ResourceUtils.needsLoading on its value.
                    getServiceSubject(service1).onNext(Resource.NotLoaded())
                    val availableService = event.service

                    fetchServiceInfo(availableService)
                    Unit
                }))

        val disposable4 = disposables

        // Keeping all four subscriptions in one composite lets a single clear or dispose end them
        // together.
        disposable4.add(disposable)
        disposable4.add(disposable1)
        disposable4.add(disposable2)
        disposable4.add(disposable3)
    }

    /**
     * Removes each subject whose service is absent from serviceManager.getServices(); removing
     * through the iterator lets the map change during the walk without
     * ConcurrentModificationException.
     */
    fun pruneDisconnectedServices() {
        val availableServices = serviceManager.getServices()
        val iterator = subjects.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!availableServices.contains(next.key)) {
                iterator.remove()
            }
        }
    }

    /**
     * Publishes the current service's cached subscriptionState when it has one, otherwise starts a
     * fetch; with no current service it does nothing.
     */
    fun refreshCurrentService() {
        val service = serviceManager.getCurrentService()
        if (service != null) {
            val state = service.subscriptionState
            if (state != null) {
                val serviceSubject = getServiceSubject(service)
                val intrinsic = service.subscriptionState!!
                serviceSubject.onNext(Resource.ResourceSuccess<SubscriptionState>(intrinsic, false))
            } else {
                fetchServiceInfo(service)
            }
        }
    }

    /**
     * Returns the subject at once, and the fetched value arrives through it later: for example,
     * NotLoaded becomes Loading and then ResourceSuccess via ServiceStateUpdater.
     */
    fun fetchServiceInfo(service: Service): BehaviorSubject<Resource<SubscriptionState>> {
        val serviceSubject = getServiceSubject(service)

        // If needsLoading says no fetch is needed, the existing subject is returned unchanged and
        // no request is made.
        if (ResourceUtils.needsLoading(serviceSubject.value)) {
            serviceSubject.onNext(Resource.Loading())
            // The fetch runs off the main thread on the io scheduler, and results come back on the
            // main thread, where the subjects are updated.
            val single = io.reactivex.Single.fromCallable { ProfileFetcher.fetch(service) }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(
                    FunctionConsumerC(0, ServiceStateUpdater(this, service, serviceSubject)),
                    FlowFragmentConsumer(0, ServiceErrorHandler(this, service, serviceSubject) as Function1<Any?, Any?>)
            )
            // Adding the observer before subscribing lets disposing the composite cancel a running
            // fetch; doFinally then removes it without disposing, so finished fetches do not build
            // up.
            disposables.add(observer)
            single.doFinally { disposables.delete(observer) }.subscribe(observer)
        }
        return serviceSubject
    }

    /**
     * The first request creates and stores a subject seeded with NotLoaded(false), so later calls
     * for an equal Service share it.
     */
    fun getServiceSubject(service: Service): BehaviorSubject<Resource<SubscriptionState>> {
        var serviceSubject = subjects[service]
        if (serviceSubject == null) {
            serviceSubject = BehaviorSubject.createDefault(Resource.NotLoaded(false))
            subjects[service] = serviceSubject
        }
        return serviceSubject
    }
}
