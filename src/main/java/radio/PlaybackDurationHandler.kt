/*
 * Divides a duration by 1000 with truncation, so 125900 gives 125, then stores and broadcasts it.
 */
package radio

class PlaybackDurationHandler(private val receiver: RadioViewModel) : (Int) -> Unit {
    override fun invoke(duration: Int) {
        (duration / 1000).let {
            receiver.durationSeconds = it
            receiver.sendCommand(PlayerEvent.Duration(it))
        }
    }
}
