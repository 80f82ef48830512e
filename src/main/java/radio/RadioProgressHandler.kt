/*
 * Pairs each progress value with the seconds left and sends the pair on the model's article
 * channel.
 */
package radio

import androidx.lifecycle.viewModelScope

import ss.ChannelUtils

class RadioProgressHandler(private val receiver: RadioViewModel) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // Emits the current position together with the remaining seconds
        val timeLeft = if (receiver.durationSeconds != 0) maxOf(0, receiver.durationSeconds - progress) else 0
        ChannelUtils.send(
            receiver.articleChannel,
            receiver.viewModelScope,
            progress.to(Integer.valueOf(timeLeft))
        )
    }
}
