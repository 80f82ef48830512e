package imaging

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/**
 * The radio screen's link to the radio's media browser service. It connects on creation and
 * publishes the player's state as LiveData; the names are the ones the radio screen reads:
 * service is whether the link is up, serviceManager the playback state, readingMapHelper the
 * item now playing.
 */
class RadioServiceConnection(val context: Context, serviceComponent: ComponentName) {

    val service = MutableLiveData<Boolean>().apply { postValue(false) }
    val serviceManager = MutableLiveData<PlaybackStateCompat>()
    val readingMapHelper = MutableLiveData<MediaMetadataCompat>()
    /** True once the service reports the free preview used up (EVENT_REQUEST_ISSUE_PURCHASE). */
    val purchaseRequest = MutableLiveData<Boolean>()
    /** The issue that request is for (cid followed by yyyyMMdd), when the service names one. */
    var purchaseIssue: String? = null

    /** Null until the browser has connected. */
    var mediaController: MediaControllerCompat? = null
        private set

    private val connectionCallback = ConnectionCallback()
    private val controllerCallback = ControllerCallback()

    val browser: MediaBrowserCompat =
        MediaBrowserCompat(context, serviceComponent, connectionCallback, null).apply { connect() }

    /** A command for the radio service; dropped while the browser is not connected. */
    fun sendCommand(args: Bundle, command: String) {
        mediaController?.sendCommand(command, args, null)
    }

    /** Posted to re-read the controller's state, e.g. after the screen comes back. */
    class Binder(private val connection: RadioServiceConnection) {
        fun refresh() {
            val controller = connection.mediaController ?: return
            connection.serviceManager.postValue(controller.playbackState)
            connection.readingMapHelper.postValue(controller.metadata)
        }
    }

    private inner class ConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            mediaController = MediaControllerCompat(context, browser.sessionToken).apply {
                registerCallback(controllerCallback)
            }
            service.postValue(true)
            Binder(this@RadioServiceConnection).refresh()
        }

        override fun onConnectionSuspended() {
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = null
            service.postValue(false)
        }

        override fun onConnectionFailed() {
            service.postValue(false)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            serviceManager.postValue(state)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            readingMapHelper.postValue(metadata)
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            if (event == "EVENT_REQUEST_ISSUE_PURCHASE") {
                purchaseIssue = extras?.getString("issue_key")
                purchaseRequest.postValue(true)
            }
        }

        // The service went away: its controller is of no use any more.
        override fun onSessionDestroyed() {
            connectionCallback.onConnectionSuspended()
        }
    }
}
