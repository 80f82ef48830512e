package app.orders

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.article.ClickDispatchListener
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * The free-trial offer in the launch flow. Continue closes it with RESULT_OK for the launcher;
 * cancel (through ClickDispatchListener) tells the listener. The trial itself is ordered on the
 * purchase screens, not here.
 */
class FreeTrialFragment : BaseFragment() {

    interface Listener {
        fun onContinue()

        /** Declining the trial goes on with the launch the same way. */
        fun onCancel() {
            onContinue()
        }
    }

    /**
     * The activity sets this again after recreation. What it sets is wrapped so the screen has left
     * its router before the listener moves the flow on.
     */
    var listener: Listener? = null
        set(value) {
            field = value?.let { ClosingListener(it) }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.launch_free_trial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.launch_free_trial_continue).setOnClickListener {
            popBackStack(Activity.RESULT_OK, null)
        }
        view.findViewById<View>(R.id.launch_free_trial_cancel).setOnClickListener(ClickDispatchListener(this, 1))
    }

    private inner class ClosingListener(private val target: Listener) : Listener {
        override fun onContinue() {
            routerFragment?.removeFragment(this@FreeTrialFragment)
            target.onContinue()
        }

        override fun onCancel() {
            routerFragment?.removeFragment(this@FreeTrialFragment)
            target.onCancel()
        }
    }
}
