/*
 * Calls the stored updater on each pre-draw callback.
 */
package app.accounts.authorization

import android.view.ViewTreeObserver

/**
 * Re-applies the gradient background before each draw.
 */
class GradientPreDrawListener(
    gradientUpdater: () -> Any?
) : ViewTreeObserver.OnPreDrawListener {
    val gradientUpdater: () -> Any? = gradientUpdater

    override fun onPreDraw(): Boolean {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        gradientUpdater.invoke()
        // Returning true lets the current draw proceed; false would cancel that frame.
        return true
    }
}
