/*
 * Runnable whose kind picks the work. Kind 0 asks the radio fragment to install TTS data with
 * 10001; any other kind refreshes a calendar view.
 */
package radio

import com.evsanor.pressreader.android.view.CalendarView

class RunnableTask(
    private val kind: Int,
    private val target: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val qualifier = target as RadioFragment
                qualifier.installTtsData(10001)
            }
            else -> {
                val owner = target as CalendarView
                owner.refresh()
            }
        }
    }
}
