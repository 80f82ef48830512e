/*
 * Calls the AuthorizationFragment's updateLayout whenever the observed view's layout changes,
 * ignoring the old and new bounds passed in.
 */
package app.accounts.authorization

import android.view.View

class LayoutChangeListener(private val fragment: AuthorizationFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) = fragment.updateLayout()
}
