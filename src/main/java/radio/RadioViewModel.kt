/*
 * Holds the radio player's state for the screen and turns the screen's actions into media-session
 * transport calls and service commands. A DataProviderEvent subscription made at construction
 * installs the playlist, and the handlers fed by its streams write back into this model. The model
 * emits screen states, player events and position pairs on three conflated channels that are
 * exposed as flows. The duration, selected index and playlist are shared with those handlers.
 * release tears all of it down and is also reached through the Idle command.
 */
package radio

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evsanor.pressreader.android.core.ServiceManager

import imaging.RadioServiceConnection

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.channels.Channel

import cards.ArticleCardBinder

import evlenix.ReadingMapHelper

import app.list2.ListItem

import q9.FlowUtils

import app.issue.parse.MyLibraryItem

import ss.ChannelUtils

import radiomodel.IssueBuyingRequest
import radiomodel.Region2

import app.thumbnail.PageLoader

class RadioViewModel(
    val serviceConnection: RadioServiceConnection,
    val serviceManager: ServiceManager,
    val readingMapHelper: ReadingMapHelper
) : ViewModel(), RadioPlaybackListener {

    /**
     * The transport controls are read once, on first use, and that result, null included, is what
     * every later call gets.
     */
    private val mediaController = lazy { serviceConnection.mediaController?.transportControls }
    private val serviceLazy = lazy { serviceConnection.service }
    val serviceManagerLazy = lazy { serviceConnection.serviceManager }
    val readingMapHelperLazy = lazy { serviceConnection.readingMapHelper }

    /**
     * Conflated: only the newest undelivered value is kept, so a collector that falls behind sees
     * the latest state, not every state.
     */
    private val eventChannel = Channel<RadioViewState>(Channel.CONFLATED)
    val eventFlow = FlowUtils.asFlow(eventChannel)

    private val commandChannel = Channel<PlayerEvent>(Channel.CONFLATED)
    val commandFlow = FlowUtils.asFlow(commandChannel)

    /**
     * Carries (position, seconds left) pairs from RadioProgressHandler and is conflated like the
     * other two channels.
     */
    val articleChannel = Channel<Pair<Int, Int>>(Channel.CONFLATED)
    val ralraRo = FlowUtils.asFlow(articleChannel)

    /**
     * Replaced by DataProviderEventHandler on every provider event and null until the first one
     * arrives.
     */
    var playlist: PageLoader? = null
    var connector: MyLibraryItem? = null
    val disposables = CompositeDisposable()
    val browserCallback = BrowserChildrenCallback()
    var childItems: List<ListItem>? = null
    var playbackJob: ArticleCardBinder? = null
    /**
     * Stays -1 until a SelectIndex action stores the queue index it skips to.
     */
    var selectedIndex: Int = -1
    /**
     * Written by PlaybackDurationHandler and read by RadioProgressHandler to compute the time
     * left; 0 means no duration is known yet.
     */
    var durationSeconds: Int = 0
    var radioStarted: Boolean = false
    var currentArticle: Region2? = null

    init {
        // The radio service hands the player its playlist on the app's event bus.
        disposables.add(events.EventBus.listen(rp.DataProviderEvent::class.java).subscribe(DataProviderEventHandler(this)::invoke))
    }

    // The names the radio data state is built with (newspaperview.ActionConsumer).
    val libraryItem: MyLibraryItem? get() = connector
    val pdfController: ArticleCardBinder? get() = playbackJob
    val radioItem: Region2? get() = currentArticle
    // The renderer's names: the playlist as the page loader, and the data it loaded last.
    val pageLoader: PageLoader? get() = playlist
    /**
     * Null when there is no playlist or when its page source holds no value.
     */
    val radioData: radiomodel.RadioData? get() = playlist?.pageSource?.value

    // The app's context, for texts the handlers format (the date of the article being read).
    val environment: android.content.Context get() = app.di2.AppContainer.getInstance().getContext()

    fun getMediaController(): MediaControllerCompat.TransportControls? = mediaController.value

    /**
     * Returns true when there is no article data or the article is accessible. Otherwise it pauses
     * playback, emits a buying request only when a current service exists, and returns false
     * whether or not that request was sent.
     */
    override fun tryOpenArticle(article: Region2): Boolean {
        val m1 = article.article
        return if (m1 == null || m1.isAccessible()) {
            true
        } else {
            getMediaController()?.pause()
            val service = serviceManager.getCurrentService()
            if (service != null) {
                // The issue key is the year followed directly by the date string, with no
                // separator.
                val format = String.format(
                    "%s%s",
                    m1.issue?.getYear(),
                    m1.issue?.getDateString()
                )
                val request = IssueBuyingRequest(service, format)
                sendEvent(RadioViewState.IssueBuyingRequired(request))
            }
            false
        }
    }

    override fun release() {
        // clear disposes of the subscriptions but leaves the composite usable, so a later provider
        // event can still add to it.
        disposables.clear()
        serviceConnection.browser.disconnect()
        serviceConnection.mediaController?.transportControls?.stop()
        serviceConnection.browser.unsubscribe("parentId", browserCallback)
        readingMapHelper.stop()
        playlist?.release()
    }

    /** The player controls, sent to the radio service's media session. */
    fun handleRadioAction(action: PlaybackAction) {
        val controls = getMediaController()
        when (action) {
            PlaybackAction.PlayPause -> {
                // Any state other than STATE_PLAYING, including no reported state, counts as
                // paused, so the action plays.
                if (serviceConnection.serviceManager.value?.state == PlaybackStateCompat.STATE_PLAYING) controls?.pause() else controls?.play()
            }
            PlaybackAction.Next -> controls?.skipToNext()
            PlaybackAction.Previous -> controls?.skipToPrevious()
            PlaybackAction.SkipForward -> controls?.fastForward()
            PlaybackAction.Rewind -> controls?.rewind()
            PlaybackAction.Speed -> {
                // Steps through the rates, back to normal after the fastest.
                val rate = serviceConnection.serviceManager.value?.playbackSpeed ?: 1f
                // The 0.01 margin makes a rate just below a step count as that step: 1.5 goes to
                // 2, 2 has nothing larger and wraps to 1, and 1.249 goes to 1.5.
                val next = SPEEDS.firstOrNull { it > rate + 0.01f } ?: SPEEDS[0]
                controls?.setPlaybackSpeed(next)
                // The rate is reported as a percentage, so 1.25 becomes 125.
                sendCommand(PlayerEvent.PlaybackRateChanged((next * 100).toInt()))
            }
            is PlaybackAction.Seek -> controls?.seekTo(action.position * 1000L)
            PlaybackAction.Refresh -> RadioServiceConnection.Binder(serviceConnection).refresh()
            is PlaybackAction.SelectIndex -> {
                // The index is stored even when no controls are available, in which case no skip
                // happens.
                selectedIndex = action.index
                controls?.skipToQueueItem(action.index.toLong())
            }
        }
    }

    /** The screen's lifecycle and setup commands. */
    fun handleViewAction(action: RadioCommand) {
        when (action) {
            // The screen is gone: the player and its subscriptions go with it.
            RadioCommand.Idle -> release()
            // Loading shows until the player reports that it plays.
            is RadioCommand.OpenIssueCommand -> sendCommand(PlayerEvent.Buffering(true))
            is RadioCommand.TtsInstalledCommand -> getMediaController()?.sendCustomAction(action.command, null)
            // Once the service is connected, it is given the issue to read.
            is RadioCommand.LifecycleBoundCommand -> {
                val init = RadioInitLambda(this, action.args)
                // connected == true turns a null value into false; init runs on every value the
                // observer receives, so each true resends the init command.
                serviceLazy.value.observe(action.lifecycleOwner) { connected -> init(connected == true) }
            }
            RadioCommand.ReloadCommand -> refreshChildItems()
        }
    }

    fun sendCommand(command: PlayerEvent) {
        ChannelUtils.send(commandChannel, viewModelScope, command)
    }

    fun sendEvent(event: RadioViewState) {
        ChannelUtils.send(eventChannel, viewModelScope, event)
    }

    fun refreshChildItems() {
        // Builds one row per playlist section, holding its title, its page count as text, and a
        // flag set when getCurrentPage() equals the section's index; the result is null when there
        // is no playlist.
        childItems = playlist?.getSections()?.mapIndexed { index, section ->
            ListItem(
                0,
                section.title,
                playlist?.getPages(index)?.size.toString(),
                playlist?.getCurrentPage() == index,
                null
            )
        }
    }

    companion object {
        /**
         * Speed stepping relies on this ascending order, because firstOrNull takes the first rate
         * above the current one.
         */
        private val SPEEDS = floatArrayOf(1f, 1.25f, 1.5f, 2f)
    }

    /**
     * This is the instance that release unsubscribes from the browser's "parentId" node.
     */
    class BrowserChildrenCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            // Loaded children are ignored
        }
    }
}
