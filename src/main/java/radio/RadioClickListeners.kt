/*
 * Seven click listeners, each holding the RadioFragment and ignoring the clicked view. Six send
 * one fixed PlaybackAction through handlePlaybackAction; the close button calls finish instead.
 */
package radio

import android.view.View

// The player controls of RadioFragment: each button passes its action to the view model.

class CloseClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Closing bypasses handlePlaybackAction, so no PlaybackAction comes from this listener.
        fragment.finish()
    }
}

class PlayClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // PlayPause is one toggle action; the listener does not choose between playing and
        // pausing.
        fragment.handlePlaybackAction(PlaybackAction.PlayPause)
    }
}

class NextClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.handlePlaybackAction(PlaybackAction.Next)
    }
}

class PreviousClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.handlePlaybackAction(PlaybackAction.Previous)
    }
}

class SkipForwardClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // SkipForward and Rewind carry no step size, unlike Seek, which carries a position in
        // seconds.
        fragment.handlePlaybackAction(PlaybackAction.SkipForward)
    }
}

class RewindClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.handlePlaybackAction(PlaybackAction.Rewind)
    }
}

class SpeedClickListener(private val fragment: RadioFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.handlePlaybackAction(PlaybackAction.Speed)
    }
}
