/*
 * Hosts a text-to-speech radio player for an issue: it adds a page preview, wires the toolbar and
 * playback buttons to listener objects, and mirrors view model flows and live data into the views.
 * User input goes out through handleViewAction and handlePlaybackAction, which only forward to
 * RadioViewModel. The factory for the viewModels delegate is assigned in onAttach, so it must be
 * set before viewModel is first read. Installing TTS data runs as a chain of activity results,
 * routed by the request codes in the companion object.
 */
package radio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.common.OrderHelper
import app.di.factory.RadioComponent
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.newspaperview.MultiActionClickListener
import com.evsanor.pressreader.android.radio.databinding.FragmentRadioBinding
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import logging.Logger2
import reader.ReaderBaseFragment
import ui.extensions.gone
import ui.extensions.visible
import utils.TextInputUtils

class RadioFragment : ReaderBaseFragment<FragmentRadioBinding>() {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRadioBinding
        get() = FragmentRadioBinding::inflate

    /**
     * Created lazily on first access from viewModelProvider; if onAttach never assigned that
     * lateinit factory, the first read throws UninitializedPropertyAccessException.
     */
    val viewModel: RadioViewModel by viewModels { viewModelProvider }
    /**
     * Released in onDestroy, where its disposables are disposed and its resultCallback is cleared.
     */
    var player: OrderHelper? = null

    lateinit var viewModelProvider: ViewModelProvider.Factory

    var articlePreviewImage: ImageView? = null
    var pagePreview: RadioPagePreview? = null
    // The radio's toolbar while the view exists.
    val toolbar: android.view.View? get() = view?.findViewById(R.id.radio_toolbar)

    override fun onViewBindingCreated(binding: FragmentRadioBinding) {
        val root = binding.root
        val cid = args.getString("issue_cid")
        val date = args.getString("issue_date")

        TextInputUtils.setup(root)
        // The issue is opened only when both the cid and the date arguments are present.
        if (cid != null && date != null) {
            handleViewAction(RadioCommand.OpenIssueCommand(cid, date))
        }

        val activity = activity
        if (activity != null) {
            // Without an issue cid the screen gets the home feed variant of the preview.
            val pagePreview = if (cid == null) {
                HomeFeedRadioPagePreview(activity)
            } else {
                RadioPagePreview(activity)
            }
            this.pagePreview = pagePreview
            // It fills its parent and is inserted at index 0 of the switcher's parent, so it is
            // drawn beneath the siblings already there.
            pagePreview.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            (binding.articlePreviewSwitcher.parent as? ViewGroup)?.addView(pagePreview, 0)
        }

        articlePreviewImage = root.findViewById(R.id.article_preview_image)

        binding.radioToolbar.visible()
        binding.playbackControlStatus.gone()

        with(binding){
            radioToolbarToc.setOnClickListener(MultiActionClickListener(2, this@RadioFragment))
            radioToolbarClose.setOnClickListener(CloseClickListener(this@RadioFragment))
            playbackControlPlay.setOnClickListener(PlayClickListener(this@RadioFragment))
            playbackControlNext.setOnClickListener(NextClickListener(this@RadioFragment))
            playbackControlPrev.setOnClickListener(PreviousClickListener(this@RadioFragment))
            playbackControlSkip15.setOnClickListener(SkipForwardClickListener(this@RadioFragment))
            playbackControlRewind15.setOnClickListener(RewindClickListener(this@RadioFragment))
            playbackControlSpeed.setOnClickListener(SpeedClickListener(this@RadioFragment))
            radioPlaybackProgress.setOnSeekBarChangeListener(PlaybackSeekBarListener(this@RadioFragment))
        }
        binding.root.setOnTouchListener(TouchLocationHandler())

        // The loading indicator follows the boolean from commandFlow; collection is bound to the
        // view's lifecycle, so it stops when the view is destroyed.
        viewModel.commandFlow.collectFlowOnLifecycle(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding.radioLoading.visible()
            } else {
                binding.radioLoading.gone()
            }
        }
        viewModel.eventFlow.collectFlowOnLifecycle(this) { title ->
            binding.radioToolbarTitle.text = title
        }
        // Position is in seconds and drives both the seek bar and the elapsed label, e.g. 75 sets
        // progress 75 and shows "1:15".
        viewModel.ralraRo.collectFlowOnLifecycle(viewLifecycleOwner) { position ->
            binding.radioPlaybackProgress.progress = position
            binding.radioPlaybackPlayed.text = formatTime(position)
        }

        viewModel.serviceManagerLazy.value.observe(viewLifecycleOwner, DialogDataObserver(this))
        viewModel.readingMapHelperLazy.value.observe(viewLifecycleOwner, ClickObserver(this))
        viewModel.serviceConnection.purchaseRequest.observe(viewLifecycleOwner, PurchasePromptObserver(this))

        // Sent last, after every collector and observer above is registered.
        handleViewAction(RadioCommand.LifecycleBoundCommand(this, args))
    }

    /**
     * Toggles playback, then launches the system installer for TTS data. If no activity handles
     * the intent, the error is logged and a dialog that can't be cancelled is shown, with Cancel
     * as its only button.
     */
    fun installTtsData(requestCode: Int) {
        val intent = Intent()
        intent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
        try {
            // Toggle playback before leaving for the system TTS installer
            handlePlaybackAction(PlaybackAction.PlayPause)
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Logger2.tag("RadioFragment")
            Logger2.e(e)
            with(AlertDialog.Builder(requireActivity())) {
                setTitle(R.string.error_dialog_title)
                setMessage(R.string.error_tts_not_supported)
                setCancelable(false)
                setNegativeButton(getString(R.string.btn_cancel), TtsErrorDialogListener(this@RadioFragment, 0))
                show()
            }
        }
    }

    fun handlePlaybackAction(action: PlaybackAction) {
        viewModel.handleRadioAction(action)
    }

    fun handleViewAction(action: RadioCommand) {
        viewModel.handleViewAction(action)
    }

    /**
     * For REQUEST_CODE_INSTALL_DATA, the installer's result starts a voice data check under
     * REQUEST_CODE_DATA_CHECK. Only a CHECK_VOICE_DATA_PASS result there reports TTS as installed;
     * any other result asks the user, and Cancel finishes the screen. REQUEST_CODE_TTS_READY
     * reports TTS as installed whatever its resultCode. A failure to start the check is only
     * logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_TTS_READY -> handleViewAction(RadioCommand.TtsInstalledCommand())
            REQUEST_CODE_INSTALL_DATA -> {
                try {
                    startActivityForResult(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), REQUEST_CODE_DATA_CHECK)
                } catch (e: Throwable) {
                    Logger2.e(e)
                }
            }
            REQUEST_CODE_DATA_CHECK -> {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    handleViewAction(RadioCommand.TtsInstalledCommand())
                } else {
                    showConfirmDialog(
                        getString(R.string.tts_not_installed),
                        getString(R.string.btn_ok),
                        null,
                        LinkPageClickListener(0, this),
                        { finish() },
                        null
                    )
                }
            }
        }
        // Reached for every request code, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** Takes the screen off its router's stack. */
    fun finish() {
        // Leaves with RESULT_CANCELED and no result data.
        popBackStack(Activity.RESULT_CANCELED, null)
    }

    /** True once the screen is on its way out, or its activity is. */
    val isFinishing: Boolean
        get() = isRemoving || activity?.isFinishing ?: true

    fun showConfirmDialog(message: String, positiveText: String, neutralText: String?, onPositive: Runnable, onNegative: Runnable, callback: DialogCallback?) {
        // Returning early keeps requireActivity from throwing on a detached fragment and keeps
        // dialogs off a screen that is leaving.
        if (isFinishing) return
        with(AlertDialog.Builder(requireActivity())) {
            setTitle(null)
            setMessage(message)
            setCancelable(false)
            setNegativeButton(getString(R.string.btn_cancel)) { _, _ ->
                onNegative.run()
            }
            setPositiveButton(positiveText) { _, _ ->
                onPositive.run()
            }
            // With a null neutralText, as onActivityResult passes, AlertDialog shows no neutral
            // button, so the null callback is never reached.
            setNeutralButton(neutralText) { _, _ -> callback?.onClick() }
            show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When no component exists the factory stays unassigned.
        RadioComponent.component?.let {
            viewModelProvider = it.viewModelFactory()
        }
    }

    /**
     * Disposes the player's subscriptions and drops its callback, then sends the Idle command to
     * the view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.let {
            it.disposables.dispose()
            if (it.resultCallback != null) it.resultCallback = null
        }
        handleViewAction(RadioCommand.Idle)
    }

    /** Told which entry of the radio's menus was picked. */
    interface Listener {
        fun onItemSelected(selectedId: Int)
    }

    companion object {

        /**
         * The three codes are distinct so that onActivityResult can tell the steps apart; only
         * REQUEST_CODE_INSTALL_DATA is visible outside this class.
         */
        private const val REQUEST_CODE_TTS_READY = 10000
        const val REQUEST_CODE_INSTALL_DATA = 10001
        private const val REQUEST_CODE_DATA_CHECK = 10002

        @JvmStatic
        fun formatTime(seconds: Int): String {
            val mins: Int = seconds / 60
            val secs: Int = seconds % 60
            return if (secs < 10) "$mins:0$secs" else "$mins:$secs"
        }
    }
}
