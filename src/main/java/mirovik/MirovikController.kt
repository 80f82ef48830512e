package mirovik

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Pair
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.api.MirovikApi
import app.core.common.base.util.events.HotspotEvent
import app.core.common.base.util.hotspot.HotSpotData
import app.di.providers.AppConfiguration
import app.purchase2.PurchaseRecord
import com.evsanor.pressreader.android.core.ServiceManager
import events.EventBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * Location-sponsored access ("hot spots"). While someone watches it, it follows the device's
 * location, asks the server for the hot spots near it, and when the device stands inside one has
 * the server open that hot spot's service to it.
 *
 * The state is a PurchaseRecord, as the hot-spot access is held like a purchase: sku is the hot
 * spot's id and purchaseToken the token the server granted. Its state is one of the STATE_ values;
 * the button hides at 0, tints 1 as active, 4 and 5 as restricted, anything else as inactive.
 */
class MirovikController(
    @JvmField val context: Context,
    private val serviceManager: ServiceManager,
    private val appConfiguration: AppConfiguration,
) {

    fun interface Callback<in T> {
        fun accept(value: T)
    }

    /** The current access state; its readers name it activePurchase, state and lastStatus. */
    @JvmField
    @Volatile
    var activePurchase: PurchaseRecord = record(STATE_NONE)

    val state: PurchaseRecord
        get() = activePurchase

    val lastStatus: PurchaseRecord
        get() = activePurchase

    val mainRecord: PurchaseRecord
        get() = activePurchase

    /** The hot spot the device stands in, or HotSpot.NONE. */
    @Volatile
    var mirovik: HotSpot = HotSpot.NONE
        private set

    /** The state as the older screens read it; each change is also posted as a HotspotEvent. */
    @JvmField
    var currentData: HotSpotData = HotSpotData(null, null, STATE_NONE)

    /** The hot spot whose welcome was shown last. */
    @JvmField
    var lastWelcomeId: String? = null

    // The older navigation bar records the welcomes it showed here.
    @JvmField
    val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    // Pairs of (state, whether it differs from the one before). Checks end on a background
    // thread, so emissions are serialized.
    private val changes: Subject<Pair<PurchaseRecord, Boolean>> =
        PublishSubject.create<Pair<PurchaseRecord, Boolean>>().toSerialized()
    private val check = SerialDisposable()
    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var tracking = false
    private var pendingCallback: Callback<PurchaseRecord>? = null

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            check(location)
        }

        // Older platforms call these and have no default bodies for them.
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    val optOut: Boolean
        get() = preferences.getBoolean(KEY_OPT_OUT, false)

    /** Hot spots are on for this build and the user has not opted out. */
    val isEnabled: Boolean
        get() = !appConfiguration.restrictions.disabled && !optOut

    /** The device holds hot-spot access now; the sponsor's content is only shown then. */
    val hotSpotEnabled: Boolean
        get() = isEnabled && activePurchase.isActive()

    /**
     * Callbacks run on the main thread with every new state. Location is followed from the first
     * subscription until unsubscribe().
     */
    fun subscribe(callback: Callback<Pair<PurchaseRecord, Boolean>>): Disposable {
        val disposable = changes
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.accept(it) }, { Timber.e(it) })
        startTracking()
        return disposable
    }

    /** Stops following the location; the state stays as it is until the next check. */
    fun unsubscribe() {
        if (tracking) {
            locationManager?.removeUpdates(locationListener)
            tracking = false
        }
    }

    fun requestLocation(activity: Activity, callback: Callback<PurchaseRecord>?) {
        requestLocation(activity, REQUEST_LOCATION, callback)
    }

    /**
     * Asks for the location permission, or, with it, for location to be switched on, the
     * answer coming back to onActivityResult(requestCode); then checks the location. The
     * callback gets the state that check ends in.
     */
    fun requestLocation(activity: Activity, requestCode: Int, callback: Callback<PurchaseRecord>?) {
        pendingCallback = callback
        if (!hasLocationPermission()) {
            // The activity resumes when the dialog closes; the button's lifecycle callbacks check
            // again then.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                requestCode
            )
            return
        }
        val manager = locationManager
        if (manager != null && enabledProviders(manager).isEmpty()) {
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
            return
        }
        refresh()
    }

    fun onActivityResult(requestCode: Int) {
        if (requestCode == REQUEST_LOCATION) {
            refresh()
        }
    }

    // The store screen hands on every result, as the purchase controller it knows this by.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) = onActivityResult(requestCode)

    /** Where the device was last seen (null without a fix or the permission), for the titles offered nearby. */
    fun getLocation(): Location? = lastKnownLocation()

    /** Checks the last known location now, and follows it again if someone is subscribed. */
    /** A hot spot greets once: not again once its welcome was shown, nor while it is the last one shown. */
    fun shouldShowWelcome(id: String?): Boolean =
        id != null && id != lastWelcomeId && !preferences.contains("HS.WELCOME.$id")

    fun refresh() {
        if (changes.hasObservers()) {
            startTracking()
        }
        check(lastKnownLocation())
    }

    /** Stores the opt-out; opting out drops any access held. */
    fun applyOptOut(optOut: Boolean) {
        preferences.edit().putBoolean(KEY_OPT_OUT, optOut).apply()
        refresh()
    }

    /** Forgets everything stored and drops the access held, as on a fresh install. */
    fun removeSdk() {
        unsubscribe()
        check.set(null)
        preferences.edit().clear().apply()
        mirovik = HotSpot.NONE
        publish(record(STATE_NONE))
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    private fun enabledProviders(manager: LocationManager): List<String> =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.allProviders.contains(it) && manager.isProviderEnabled(it) }

    @SuppressLint("MissingPermission")
    private fun startTracking() {
        val manager = locationManager ?: return
        if (tracking || !isEnabled || !hasLocationPermission()) {
            return
        }
        for (provider in enabledProviders(manager)) {
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, locationListener, Looper.getMainLooper())
            tracking = true
        }
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val manager = locationManager ?: return null
        if (!hasLocationPermission()) {
            return null
        }
        // The newest fix of any provider; a stale one is corrected by the next update.
        return manager.allProviders
            .mapNotNull { provider -> manager.getLastKnownLocation(provider) }
            .maxByOrNull { it.time }
    }

    private fun check(location: Location?) {
        if (!isEnabled) {
            check.set(null)
            mirovik = HotSpot.NONE
            publish(record(STATE_NONE))
            return
        }
        if (!hasLocationPermission()) {
            mirovik = HotSpot.NONE
            publish(record(STATE_NO_PERMISSION))
            return
        }
        // Without a fix yet the state stays; the location listener checks again on the first one.
        if (location == null) {
            return
        }
        val service = serviceManager.getCurrentService()
        val latitude = location.latitude
        val longitude = location.longitude
        val task = MirovikApi.getHotSpots(service, latitude, longitude)
            .flatMap { spots ->
                val inside = spots.firstOrNull { contains(it, latitude, longitude) }
                when {
                    inside == null -> Single.just(Pair(HotSpot.NONE, record(if (spots.isEmpty()) STATE_NONE else STATE_NEAR)))
                    // Access already granted in this hot spot is kept rather than asked again.
                    inside.hotspotId == activePurchase.sku && activePurchase.isActive() ->
                        Single.just(Pair(inside, activePurchase))
                    else -> MirovikApi.requestAccess(service, inside, latitude, longitude)
                        .map { access -> Pair(inside, accessRecord(inside, access)) }
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                mirovik = result.first
                publish(result.second)
            }, { error ->
                // A failed check keeps the last state; the next location update tries again.
                Timber.w(error, "hot spot check failed")
            })
        check.set(task)
    }

    private fun contains(spot: HotSpot, latitude: Double, longitude: Double): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(latitude, longitude, spot.latitude, spot.longitude, distance)
        return distance[0] <= spot.radius
    }

    private fun accessRecord(spot: HotSpot, access: MirovikApi.Access): PurchaseRecord {
        val record = record(STATE_NONE)
        record.sku = spot.hotspotId
        record.purchaseToken = access.token
        record.purchaseTime = System.currentTimeMillis()
        record.state = if (access.granted) STATE_ACTIVE else STATE_REFUSED
        return record
    }

    // PurchaseRecord(int) ignores its argument and leaves every field at its default.
    private fun record(state: Int): PurchaseRecord {
        val record = PurchaseRecord(0)
        record.state = state
        return record
    }

    private fun publish(record: PurchaseRecord) {
        val changed = record != activePurchase
        activePurchase = record
        currentData = HotSpotData(mirovik.hotspotId, mirovik.name, record.state)
        EventBus.post(HotspotEvent(currentData))
        changes.onNext(Pair(record, changed))
        val callback = pendingCallback
        if (callback != null) {
            pendingCallback = null
            AndroidSchedulers.mainThread().scheduleDirect { callback.accept(record) }
        }
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_ACTIVE = 1
        const val STATE_NEAR = 2
        const val STATE_REFUSED = 4
        const val STATE_NO_PERMISSION = 5

        // The request code the older local store screen passes; the newer callers pass none.
        const val REQUEST_LOCATION = 22001

        private const val PREFERENCES = "mirovik"
        private const val KEY_OPT_OUT = "HS.optout"
        private const val UPDATE_INTERVAL_MS = 60_000L
        private const val UPDATE_DISTANCE_M = 100f
    }
}
