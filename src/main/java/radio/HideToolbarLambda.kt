/*
 * Shows the toolbar title and hides the masthead in the fragment's binding.
 */
package radio

import app.ui.ViewVisibilityUtils

class HideToolbarLambda(private val screen: RadioFragment) : () -> Unit {
    override fun invoke() {
        ViewVisibilityUtils.show(screen.binding.radioToolbarTitle)
        ViewVisibilityUtils.hide(screen.binding.radioToolbarMasthead)
    }
}
