package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.accounts.authorization.FragmentClickListener
import app.accounts.authorization.OnboardingClickListener
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * The welcome step: choose topics, start reading at home, or skip. Skipping closes it with
 * RESULT_CANCELED (through OnboardingClickListener), which the launcher takes as consent still
 * being required.
 */
class OnboardingFragment : BaseFragment() {

    interface Listener {
        fun onHomeRequested()

        fun onProceedRequested()

        /** In the launch flow, choosing topics is the action that lets the flow proceed. */
        fun onChooseClicked() {
            onProceedRequested()
        }
    }

    /** A plain field: after recreation the activity sets it again. With none, the chooser opens itself. */
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.launch_onboarding, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments?.getBoolean("hideToolbar") == true) {
            view.findViewById<View>(R.id.launch_onboarding_title).visibility = View.GONE
        }
        view.findViewById<View>(R.id.launch_onboarding_choose).setOnClickListener(FragmentClickListener(this, 1))
        view.findViewById<View>(R.id.launch_onboarding_skip).setOnClickListener(OnboardingClickListener(this, 1))
        view.findViewById<View>(R.id.launch_onboarding_home).setOnClickListener {
            // The screen leaves the dialog router before home opens beneath it.
            routerFragment?.removeFragment(this)
            listener?.onHomeRequested()
        }
    }
}
