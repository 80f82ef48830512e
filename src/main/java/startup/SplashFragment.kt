package startup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.arkansas.android.R
import gdpr.GdprManager
import reader.BaseFragment

/**
 * The launch splash on the dialog router. While GDPR consent is required it asks for it;
 * otherwise it shows the brand for a moment and hands over to the launcher.
 */
open class SplashFragment : BaseFragment() {

    interface Listener {
        fun onSplashFinished()

        fun onGdprAccepted()

        fun onDismissRequested()
    }

    /** A plain field: after recreation the activity sets it again. */
    var listener: Listener? = null

    /** How long the brand stays before the splash finishes on its own. */
    open val displayTime: Long = 1500

    private val finishRunnable = Runnable { finishSplash() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.launch_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (GdprManager.getInstance().isConsentRequired()) {
            view.findViewById<View>(R.id.launch_splash_progress).visibility = View.GONE
            view.findViewById<View>(R.id.launch_gdpr_panel).visibility = View.VISIBLE
            view.findViewById<View>(R.id.launch_gdpr_accept).setOnClickListener {
                GdprManager.getInstance().setConsentRequired(false)
                close()
                listener?.onGdprAccepted()
            }
            view.findViewById<View>(R.id.launch_gdpr_decline).setOnClickListener {
                listener?.onDismissRequested()
            }
        } else {
            // A tap skips the rest of the wait.
            view.setOnClickListener {
                view.removeCallbacks(finishRunnable)
                finishSplash()
            }
            view.postDelayed(finishRunnable, displayTime)
        }
    }

    override fun onDestroyView() {
        view?.removeCallbacks(finishRunnable)
        super.onDestroyView()
    }

    private fun finishSplash() {
        close()
        listener?.onSplashFinished()
    }

    /** The splash leaves the dialog router before the launcher moves on, so the next screen is on top. */
    private fun close() {
        routerFragment?.removeFragment(this)
    }

    /** Back on the splash is the activity's: it leaves the app. */
    override fun handleBack(): Boolean = false
}
