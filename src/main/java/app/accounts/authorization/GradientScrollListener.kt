/*
 * Calls the stored gradient updater on every scroll change reported by the view tree, and ignores
 * the updater's return value.
 */
package app.accounts.authorization

import android.view.ViewTreeObserver

/**
 * Re-applies the gradient background whenever the view scrolls.
 */
class GradientScrollListener(
    gradientUpdater: () -> Any?
) : ViewTreeObserver.OnScrollChangedListener {
    val gradientUpdater: () -> Any? = gradientUpdater

    override fun onScrollChanged() {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        gradientUpdater.invoke()
    }
}
