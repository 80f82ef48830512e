/*
 * Callable that asks the fragment to step back to the previous playback item.
 */
package radio

class LabelTapAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.handlePlaybackAction(PlaybackAction.Previous)
    }
}
