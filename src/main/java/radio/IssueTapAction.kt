/*
 * Callable that asks the fragment to move to the next playback item.
 */
package radio

class IssueTapAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.handlePlaybackAction(PlaybackAction.Next)
    }
}
