package app.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.onboarding.OnboardingFragment
import com.evsanor.pressreader.android.core.RouterFragment
import reader.BaseFragment

/**
 * The welcome flow's host. Its steps stack in a router of its own, so back leaves them one by
 * one before leaving the flow; it opens on the onboarding step. The "hideToolbar" argument is
 * handed on to the steps.
 */
class WelcomeFragment : BaseFragment() {

    val hideToolbar: Boolean
        get() = arguments?.getBoolean("hideToolbar") ?: false

    val childRouterFragment: RouterFragment
        get() = childFragmentManager.findFragmentByTag(ROUTER_TAG) as RouterFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = ViewCompat.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager has restored the router and its steps.
        if (childFragmentManager.findFragmentByTag(ROUTER_TAG) == null) {
            val router = RouterFragment()
            childFragmentManager.beginTransaction().add(view.id, router, ROUTER_TAG).commitNow()
            val first = OnboardingFragment()
            first.arguments = bundleOf("hideToolbar" to hideToolbar)
            router.openFragment(first)
        }
    }

    override fun handleBack(): Boolean = childRouterFragment.handleBack() || super.handleBack()

    companion object {
        private const val ROUTER_TAG = "welcome_router"
    }
}
