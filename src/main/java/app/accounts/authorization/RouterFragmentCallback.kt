/*
 * Works as a fragment lifecycle callback that reacts only when an AuthorizationFragment appears.
 * It unregisters the observer from the router fragment, then asks the owner's own router fragment
 * to remove the owner.
 */
package app.accounts.authorization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import logging.Logger2
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * For an [AuthorizationFragment], removes [observer] from [fragment] and hands the
 * owner to its own router fragment.
 */
class RouterFragmentCallback(
    val fragment: RouterFragment,
    val observer: FragmentLifecycleCallbacks,
    val owner: AuthorizationFragment
) : (FragmentManager, Fragment) -> Any? {
    override fun invoke(fragmentManager: FragmentManager, it: Fragment): Any? {
        val owner = owner
        if (it is AuthorizationFragment) {
            fragment.removeCallbacks(observer)
            try {
                val fragment = owner.getRouterFragment()
                fragment?.removeFragment(owner)
            } catch (e: NullPointerException) {
                Logger2.instance.debug(e)
            }
        }
        return Unit
    }
}
