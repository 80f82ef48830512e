/*
 * Runs one of two actions by kind: kind 0 has the listener's outer view update its pages, and any
 * other kind refreshes the binder.
 */
package app.pageslider

import com.evsanor.pressreader.android.pageslider.PageSliderView
import imaging.RadioServiceConnection

class DeferredTask(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as PageSliderView.Listener).outer.updatePages()
            else -> (target as RadioServiceConnection.Binder).refresh()
        }
    }
}
