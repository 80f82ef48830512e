/*
 * Function object that sends a Refresh playback action to the radio fragment.
 */
package radio

internal class ActivityLaunchAction(
    private val activity: RadioFragment
) : () -> Unit {
    override fun invoke() {
        activity.handlePlaybackAction(PlaybackAction.Refresh)
    }
}
