/*
 * Holds the radio screen's views, each found by id once, in the constructor, so the screen reads
 * fields instead of searching the view tree again. The companion's inflate builds the layout and
 * wraps its root. Each property is declared non-null, so a layout missing one of these ids fails
 * with an exception when the binding is built, not later when the view is used.
 */
package com.evsanor.pressreader.android.radio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.radio.ui.widget.DotPager

/**
 * Views of layout/fragment_radio.xml, looked up once (view binding is not generated in this
 * build): the article preview, the toolbar, the timeline and the playback controls.
 */
class FragmentRadioBinding private constructor(val root: View) {
    /**
     * The article area: the preview frame, the switcher that shows one of its children at a time,
     * and the view that takes touches.
     */
    val articlePreviewSwitcher: FrameLayout = root.findViewById(R.id.article_preview_switcher)
    val articleSwitcher: ViewSwitcher = root.findViewById(R.id.article_switcher)
    val touchArea: View = root.findViewById(R.id.touch_area)

    /**
     * The toolbar row with its close, masthead and contents buttons and its title text.
     */
    val radioToolbar: LinearLayout = root.findViewById(R.id.radio_toolbar)
    val radioToolbarClose: ImageView = root.findViewById(R.id.radio_toolbar_close)
    val radioToolbarTitle: TextView = root.findViewById(R.id.radio_toolbar_title)
    val radioToolbarMasthead: ImageView = root.findViewById(R.id.radio_toolbar_masthead)
    val radioToolbarToc: ImageView = root.findViewById(R.id.radio_toolbar_toc)
    val titleText: TextView = root.findViewById(R.id.title_text)

    /**
     * The pager with its dot indicator, and the spinner shown while the radio loads.
     */
    val pager: ViewPager2 = root.findViewById(R.id.pager)
    val dotPager: DotPager = root.findViewById(R.id.dot_pager)
    val radioLoading: ProgressBar = root.findViewById(R.id.radio_loading)

    /**
     * The timeline: status text, current time, progress, duration and the seek bar with the played
     * time.
     */
    val playbackControlStatus: TextView = root.findViewById(R.id.playback_control_status)
    val timelineView: LinearLayout = root.findViewById(R.id.timeline_view)
    val currentTimeView: TextView = root.findViewById(R.id.current_time_view)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val durationView: TextView = root.findViewById(R.id.duration_view)
    val radioPlaybackPlayed: TextView = root.findViewById(R.id.radio_playback_played)
    val radioPlaybackProgress: SeekBar = root.findViewById(R.id.radio_playback_progress)

    /**
     * The playback controls: speed, 15-second rewind and skip, previous and next, the play
     * buttons, the buffering spinner and the rate button.
     */
    val playbackControlSpeed: ImageView = root.findViewById(R.id.playback_control_speed)
    val playbackControlRewind15: ImageView = root.findViewById(R.id.playback_control_rewind_15)
    val playbackControlPrev: ImageView = root.findViewById(R.id.playback_control_prev)
    val playButton: ImageView = root.findViewById(R.id.play_button)
    val playbackControlPlay: ImageView = root.findViewById(R.id.playback_control_play)
    val bufferingView: ProgressBar = root.findViewById(R.id.buffering_view)
    val playbackControlNext: ImageView = root.findViewById(R.id.playback_control_next)
    val playbackControlSkip15: ImageView = root.findViewById(R.id.playback_control_skip_15)
    val rateButton: ImageView = root.findViewById(R.id.rate_button)

    companion object {
        // JvmStatic lets Java callers write FragmentRadioBinding.inflate(...) without going
        // through Companion. With attachToParent true, parent must be non-null or the !! throws;
        // the new root is read back as the parent's last child because inflate adds it with
        // addView, which appends.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRadioBinding =
            FragmentRadioBinding(inflater.inflate(R.layout.fragment_radio, parent, attachToParent).let {
                // When attached, inflate returns the parent; the binding wants the layout's root.
                if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it
            })
    }
}
