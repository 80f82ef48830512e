package startup

import android.os.Bundle
import android.view.View
import com.evsanor.arkansas.android.R

/** The splash without the wait: brand only, handed over as soon as it is shown. */
class SimpleSplashFragment : SplashFragment() {

    override val displayTime: Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.launch_splash_progress).visibility = View.GONE
    }
}
