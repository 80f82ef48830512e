package app.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import mirovik.HotSpotClickListener
import reader.BaseFragment

/**
 * The first run's welcome: its own router, where the onboarding opens when the reader starts.
 * "hideToolbar" goes on to the onboarding.
 */
class WelcomeFragment : BaseFragment() {

    lateinit var childRouterFragment: RouterFragment

    val hideToolbar: Boolean
        get() = arguments?.getBoolean("hideToolbar", false) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated screen finds its router again by tag.
        childRouterFragment = childFragmentManager.findFragmentByTag(ROUTER_TAG) as RouterFragment?
            ?: RouterFragment().also {
                childFragmentManager.beginTransaction().add(R.id.welcome_router, it, ROUTER_TAG).commitNow()
            }
        view.findViewById<View>(R.id.welcome_start).setOnClickListener(HotSpotClickListener(1, this))
    }

    override fun handleBack(): Boolean = this::childRouterFragment.isInitialized && childRouterFragment.handleBack()

    companion object {
        private const val ROUTER_TAG = "welcome_router"
    }
}
