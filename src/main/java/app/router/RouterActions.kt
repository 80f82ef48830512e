package app.router

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Lifecycle callbacks a screen registers with a router (RouterFragment.addLifecycleCallbacks):
 * actionBlock runs each time a screen is attached to that router's stack.
 */
class RouterActions : FragmentManager.FragmentLifecycleCallbacks() {

    var actionBlock: (FragmentManager, Fragment, Context) -> Unit = { _, _, _ -> }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        actionBlock(fm, f, context)
    }
}
