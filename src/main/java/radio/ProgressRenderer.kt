/*
 * Writes one (position, duration) pair into the progress bar and the two time labels.
 */
package radio

internal fun renderProgress(data: Pair<Int, Int>, fragment: RadioFragment) {
    val binding = fragment.binding
    val currentPosition = data.first
    val duration = data.second
    // Positions above the bar's max, which Duration events set, leave the bar and current time
    // untouched; with max 100 and position 120, only the duration label changes.
    if (currentPosition <= binding.progressBar.max) {
        binding.progressBar.progress = currentPosition
        binding.currentTimeView.text = RadioFragment.formatTime(currentPosition)
    }
    binding.durationView.text = RadioFragment.formatTime(duration)
}
