package images

import app.api.ImageSources
import app.publications2.ConfigMapper
import app.session3.ServiceChangedEvent
import com.evsanor.pressreader.android.core.Service
import events.EventBus
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import session.CurrentSession
import timber.log.Timber

/**
 * Where the current service's images are served from, read from its client configuration
 * ("v1/clientconfig", mapped by ConfigMapper). The latest value is kept in one subject, so an
 * image URL built before the configuration arrives waits for it, and one built later gets it at
 * once.
 */
class ImageServerConfig {
    @JvmField
    var pageViewDebounceTimeout: Int = 0

    /** Filled by ConfigMapper from config.imageServer.download.url. */
    @JvmField
    var imageServerUrl: String = ""

    /** The same address; masthead, picture and cover URLs read it under this name. */
    @JvmField
    var baseUrl: String = ""

    @JvmField
    var radioUrl: String = ""

    @JvmField
    var serviceId: Long = 0

    companion object {
        private val subject: BehaviorSubject<ImageServerConfig> = BehaviorSubject.create()

        /**
         * Loads the configuration of the current service now and again whenever the active
         * service changes. Runs once, at the end of the application's start.
         */
        @JvmStatic
        fun init() {
            load(CurrentSession.current())
            EventBus.listen(ServiceChangedEvent::class.java)
                .subscribe({ load(CurrentSession.current()) }, { Timber.e(it) })
        }

        /** Loads the configuration of the current service again. */
        @JvmStatic
        fun reload() = load(CurrentSession.current())

        private fun load(service: Service?) {
            // Without a service there is no configuration to ask for; the last value stays.
            if (service == null) {
                return
            }
            ImageSources.clientConfig
                // The same configuration names the service's legal pages (terms, privacy ...).
                .doOnSuccess { json -> app.di2.AppContainer.getInstance().appConfiguration.legalUrls.read(json) }
                .map { json -> ConfigMapper(1, service).apply(json) as ImageServerConfig }
                .subscribeOn(Schedulers.io())
                .subscribe({ config ->
                    config.baseUrl = config.imageServerUrl
                    subject.onNext(config)
                }, { Timber.e(it) })
        }

        // Callers reach the one subject under several names.
        @JvmStatic
        fun observe(): BehaviorSubject<ImageServerConfig> = subject

        @JvmStatic
        fun subject(): BehaviorSubject<ImageServerConfig> = subject

        @JvmStatic
        fun updates(): Observable<ImageServerConfig> = subject

        @JvmStatic
        fun getInstance(): Observable<ImageServerConfig> = subject

        @JvmStatic
        fun current(): Observable<ImageServerConfig> = subject

        @JvmStatic
        fun getServer(): Observable<ImageServerConfig> = subject
    }
}
