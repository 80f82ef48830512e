/*
 * Fades a view out: it waits two seconds in the calling coroutine, then on the main thread
 * animates the view's alpha from 1 to 0 over one second at constant speed.
 */
package radio

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SectionChangeAnimator(private val view: View) {
    suspend fun animate() {
        // If the caller is cancelled during this delay, the fade never starts.
        delay(2000)

        withContext(Dispatchers.Main) {
            ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(1000).also {
                it.interpolator = LinearInterpolator()
            }.start()
        }

    }
}
