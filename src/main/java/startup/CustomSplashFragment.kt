package startup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * A splash drawn from the build's own layout "fragment_splash_arkansas". It has no listener: the
 * launch goes on from the view model's state, and this screen only leaves after its display time.
 */
class CustomSplashFragment : BaseFragment() {

    private val closeRunnable = Runnable { routerFragment?.removeFragment(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // getIdentifier gives 0 when the build has no such layout; the common splash is used then.
        val layoutId = resources.getIdentifier("fragment_splash_arkansas", "layout", requireContext().packageName)
        return inflater.inflate(if (layoutId != 0) layoutId else R.layout.launch_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.postDelayed(closeRunnable, 1500)
    }

    override fun onDestroyView() {
        view?.removeCallbacks(closeRunnable)
        super.onDestroyView()
    }
}
