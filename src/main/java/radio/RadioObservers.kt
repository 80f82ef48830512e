package radio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.Observer
import app.di2.AppContainer

/** Passes the player's playback state to the view model (playing, paused, buffering). */
class DialogDataObserver(private val fragment: RadioFragment) : Observer<PlaybackStateCompat?> {
    override fun onChanged(state: PlaybackStateCompat?) {
        // No state yet (the controller is still connecting): nothing to show.
        if (state != null) {
            PlaybackStateHandler(fragment.viewModel).invoke(state)
        }
    }
}

/** Passes the playing item's duration to the view model, which sets up the progress bar. */
class ClickObserver(private val fragment: RadioFragment) : Observer<MediaMetadataCompat?> {
    override fun onChanged(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            // The metadata counts milliseconds; the handler turns them into seconds.
            PlaybackDurationHandler(fragment.viewModel).invoke(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt())
        }
    }
}

/**
 * The service paused at the end of the free preview: the order helper orders the issue the service
 * names, as the older RadioActivity's purchase flow did, so the server's answer leads the listener
 * to sign in or buy; without an issue it asks to sign in. Handled once per request.
 */
class PurchasePromptObserver(private val fragment: RadioFragment) : Observer<Boolean?> {
    override fun onChanged(requested: Boolean?) {
        val activity = fragment.activity
        if (requested != true || activity == null || fragment.isFinishing) return
        fragment.viewModel.serviceConnection.purchaseRequest.value = false
        val helper = AppContainer.getInstance().createActivityRouter(activity)
        fragment.player = helper
        helper.orderState.service = fragment.viewModel.serviceManager.getCurrentService()
        // Once the order is granted the service lifts its preview limit and plays on, as the
        // older RadioActivity's purchase flow did.
        helper.resultCallback = object : app.common.OrderHelper.BooleanCallback {
            override fun onResult(value: Boolean) {
                if (!value) return
                fragment.viewModel.serviceConnection.sendCommand(android.os.Bundle(), "COMMAND_ISSUE_PURCHASED")
                fragment.viewModel.serviceConnection.mediaController?.transportControls?.play()
            }
        }
        val issue = fragment.viewModel.serviceConnection.purchaseIssue
        val service = helper.orderState.service
        if (issue != null && service != null) {
            helper.setIssue(service, issue)
            helper.requestIssue()
        } else {
            helper.showAuthorizationDialog(null)
        }
    }
}
