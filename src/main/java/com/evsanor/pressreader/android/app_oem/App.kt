/*
 * Runs process-wide startup for the reader app and reapplies settings when the device
 * configuration changes. onCreate creates the AppInitializer if none exists, then reads the shared
 * AppContainer configuration and, for each service whose key, id or flag is set, wires that
 * service up and registers a tracker with the container's adsFramework. Firebase and
 * AnalyticsInitializer trackers are always registered. Along the way it opens a ping session,
 * keeps Braze attributes in sync, subscribes to a push topic and creates Android notification
 * channels. Image server setup runs last.
 */
package com.evsanor.pressreader.android.app_oem

import utils.AccountUtils
import app.analytics2.ComscoreAnalyticsTracker
import analytics.PoiTracker
import app.analytics2.ReaderActionHandler
import android.app.Application
import android.app.NotificationManager
import android.os.Build
import app.analytics.ChannelLookup
import app.common.BreakingNewsChannelFactory
import app.common.BreakingNewsChannelLookup
import app.common.DownloadChannelFactory
import app.common.DownloadChannelLookup
import app.common.MainChannelFactory
import app.common.RadioChannelFactory
import app.common.RadioChannelLookup
import com.evsanor.arkansas.android.R
import android.content.res.Configuration
import appcontext.ContextHolder
import app.startup.AppInitializer
import braze.BrazeAttributesProvider
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.BrazeDeeplinkHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import analytics.DefaultAnalyticsTracker
import images.ImageServerConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import keen.KeenHolder
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mapping.MappingController
import mapping.MappingCoordinator
import mapping.MappingRouter
import mapping.MappingServiceAdapter
import analytics2.AnalyticsAdapterHolder
import analytics2.OfflineAnalyticsAdapter
import sdk.AnalyticsTracker
import sdk.Defaults
import sdklogging.LoggerHolder
import app.di2.AppContainer
import app.settings.Clock
import session.SessionInfo
import sessions.SessionManager
import startup.InitParams
import timber.log.Timber
import tracking.AnalyticsInitializer
import app.analytics.ReaderEventListener
import tracking.BrazeDeeplinkHandlerImpl
import tracking.BrazeTracker
import app.analytics.AnalyticsTracker as FirebaseAnalyticsTracker
import app.storage.readLastPingTimeStamp
import app.storage.updatePreviousSessionLastPingTimeStamp
import java.util.UUID
import java.util.logging.Level

class App : Application() {

    /**
     * Called on configuration changes such as locale or screen changes. It refreshes the shared
     * configuration first, then reapplies its locale and passes its settings to AccountUtils.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val appConfiguration = AppContainer.instance.appConfiguration
        appConfiguration.refresh()
        appConfiguration.applyLocale()
        AccountUtils.setup(appConfiguration.settings)
    }

    override fun onCreate() {
        super.onCreate()

        val params = InitParams(null)
        // The initializer is created only when none exists, and before any AppContainer access
        // below.
        if (AppInitializer.instance == null) {
            AppInitializer.instance = AppInitializer(this, params)
        }

        val appContainer = AppContainer.instance
        val appConfiguration = AppContainer.instance.appConfiguration

        // Computed once and used twice, so an empty Braze API key skips both the lifecycle and
        // deeplink hooks here and the Braze tracker further down.
        val brazeEnabled = appConfiguration.config.brazeApiKey.isNotEmpty()
        if (brazeEnabled) {
            this.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())
            BrazeDeeplinkHandler.setBrazeDeeplinkHandler(BrazeDeeplinkHandlerImpl())
        }

        if (appConfiguration.config.accountId.isNotEmpty()) {
            val accountId = appConfiguration.config.accountId
            // 11 is the page technology reported by this app
            require(Clock.values.indexOf(11) >= 0) {
                "Page technology value should be greater than 100"
            }
            // The context holder is set only when an account id is configured, before the session
            // code below uses it.
            ContextHolder.context = applicationContext
            // Session setup runs only if SessionManager has no started session. The tracker
            // registration after this block still runs either way.
            if (!SessionManager.isStarted()) {
                SessionManager.pingMemory().accountId = accountId
                SessionManager.pingMemory().pageTechnology = 11
                val pingMemory = SessionManager.pingMemory()
                val sessionId = UUID.randomUUID().toString()
                val now = Clock.currentSeconds()
                val session = SessionInfo(sessionId, now)
                val storage = pingMemory.storage
                // Blocks the main thread until the stored last ping time is read, because the
                // check below needs it.
                val lastPing = runBlocking(EmptyCoroutineContext) { storage.readLastPingTimeStamp() }
                // Close the previous session with its last ping time
                if (lastPing != null && now > lastPing) {
                    storage.scope.launch { storage.updatePreviousSessionLastPingTimeStamp(lastPing) }
                }
                // The new session, with a random UUID and the current seconds, is set after the
                // previous session's update has been scheduled.
                pingMemory.currentSession = session
            }
            appContainer.adsFramework.addTracker(
                ReaderActionHandler(
                    appContainer.serviceManager,
                    appConfiguration
                )
            )
        }

        if (appConfiguration.config.keenEnabled) {
            val context = appContainer.context
            // Checking inside a lock on the companion means KeenHolder is built at most once, even
            // if several threads start up together.
            synchronized(KeenHolder.Companion) {
                if (KeenHolder.instance == null) {
                    KeenHolder.instance = KeenHolder(context)
                }
            }
            val keen =
                ReaderEventListener(
                    appContainer.context,
                    appContainer.generalInfo,
                    appContainer.serviceManager
                )
            appContainer.adsFramework.addTracker(keen)
        }

        if (appConfiguration.config.auxiliaryTrackerId.isNotEmpty()) {
            // Together with the check at 140, this registers at most one DefaultAnalyticsTracker.
            // With both ids set, only 141 adds it. With only the auxiliary id set, only 135 adds
            // it. With neither set, none is added.
            if (appConfiguration.config.defaultTrackerId.isEmpty()) {
                appContainer.adsFramework.addTracker(DefaultAnalyticsTracker())
            }
            appContainer.adsFramework.addTracker(ComscoreAnalyticsTracker())
        }

        if (appConfiguration.config.defaultTrackerId.isNotEmpty()) {
            appContainer.adsFramework.addTracker(DefaultAnalyticsTracker())
        }

        if (appConfiguration.config.poiAppKey.isNotEmpty()) {
            Defaults.environment = "pressreader"
            // Sets both the logger and each of its handlers to OFF. A handler filters by its own
            // level, so lowering the logger level alone would not silence it.
            val level = Level.OFF
            val logger = LoggerHolder.logger
            logger.level = level
            for (handler in logger.handlers) {
                handler.level = level
            }
            val context = applicationContext
            val appKey = appConfiguration.config.poiAppKey
            // Locking on the class keeps the tracker a single instance, and an existing instance
            // keeps the app key it was built with.
            synchronized(AnalyticsTracker::class.java) {
                if (AnalyticsTracker.instance == null) {
                    AnalyticsTracker.instance = AnalyticsTracker(context, appKey)
                }
            }
            // The name and service URL are set before init and start. Session tracking and pings
            // are switched on only after the tracker has started.
            AnalyticsTracker.getInstance().setAppName(appConfiguration.config.poiAppName)
            AnalyticsTracker.getInstance().poiServiceUrl = appConfiguration.config.poiServiceUrl
            AnalyticsTracker.getInstance().init()
            AnalyticsTracker.getInstance().start()
            AnalyticsTracker.getInstance().isSessionEnabled = true
            AnalyticsTracker.getInstance().isPingEnabled = true
            val poiTracker =
                PoiTracker(
                    appContainer.context,
                    appConfiguration.config.poiServiceUrl
                )
            appContainer.adsFramework.addTracker(poiTracker)
        }

        // Firebase and AnalyticsInitializer trackers are registered unconditionally, after any
        // trackers added by the config checks above.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val firebase =
            FirebaseAnalyticsTracker(
                firebaseAnalytics,
                appConfiguration
            )
        appContainer.adsFramework.addTracker(firebase)

        val analyticsTracker =
            AnalyticsInitializer(
                appContainer.context,
                appConfiguration,
                appContainer.mirovikController,
                appContainer.serviceManager
            )
        appContainer.adsFramework.addTracker(analyticsTracker)

        // Mapping components are built only when the service configuration is enabled. The
        // controller is shared by both the coordinator and the router.
        if (appConfiguration.serviceConfig.enabled) {
            val mappingController = MappingController(
                this,
                MappingServiceAdapter(appContainer.serviceManager),
                appConfiguration
            )
            val mappingCoordinator = MappingCoordinator(
                mappingController,
                appContainer.generalInfo,
                appContainer.serviceManager,
                AnalyticsAdapterHolder(OfflineAnalyticsAdapter(appContainer.databaseHelper))
            )
            appContainer.adsFramework.addTracker(MappingRouter(mappingController, mappingCoordinator))
        }

        if (brazeEnabled) {
            val context = appContainer.context
            val serviceManager = appContainer.serviceManager
            val mirovikController = appContainer.mirovikController
            val clientConfigRepository = appContainer.clientConfigRepository
            val attributesProvider = BrazeAttributesProvider()
            // The map starts empty. Each config emission merges its brazeAttributes with putAll on
            // the main thread, so a key stays until a later config overwrites it.
            attributesProvider.attributes = HashMap()
            // Keep the Braze attributes in sync with the client configuration
            clientConfigRepository.configSubject
                .map { config -> config.brazeAttributes }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ attributes -> attributesProvider.attributes.putAll(attributes) }, { })

            val brazeTracker =
                BrazeTracker(
                    context,
                    serviceManager,
                    mirovikController,
                    attributesProvider,
                    appConfiguration
                )
            // BrazeTracker reads attributes through the provider, so it sees the entries merged
            // from each config update.
            appContainer.adsFramework.addTracker(brazeTracker)
        }

        if (appConfiguration.config.pushTopic.isNotEmpty()) {
            val topic: String = appConfiguration.config.pushTopic
            if (topic.isNotEmpty()) {
                try {
                    // Any exception from subscribing is logged with Timber and startup continues.
                    FirebaseMessaging.getInstance().subscribeToTopic(topic)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        // Each notification channel once: on Android 8 and later a notification on a missing one is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each of the four channels is created only when its lookup returns null, so an
            // existing channel is left as it is. Each name comes from a string resource.
            val notifications = getSystemService(NotificationManager::class.java)
            if (ChannelLookup.findChannel(notifications) == null) {
                notifications.createNotificationChannel(MainChannelFactory.createMainChannel(getString(R.string.notification_channel_main)))
            }
            if (DownloadChannelLookup.getDownloadChannel(notifications) == null) {
                notifications.createNotificationChannel(DownloadChannelFactory.create(getString(R.string.notification_channel_download)))
            }
            if (RadioChannelLookup.getRadioChannel(notifications) == null) {
                notifications.createNotificationChannel(RadioChannelFactory.createRadioChannel(getString(R.string.notification_channel_radio)))
            }
            if (BreakingNewsChannelLookup.getBreakingNewsChannel(notifications) == null) {
                notifications.createNotificationChannel(BreakingNewsChannelFactory.create(getString(R.string.notification_channel_breaking_news)))
            }
        }

        // Image server configuration initializes after all trackers and channels are set up.
        ImageServerConfig.init()
    }
}
