/*
 * Requests a new layout of the sign-in screen's root view, but only while its activity exists and
 * is not finishing.
 */
package app.accounts.authorization

class LayoutRefreshRunnable(private val owner: AuthorizationFragment) : Runnable {
    override fun run() {
        val fragment = owner
        val activity = fragment.activity

        if (activity != null && !activity.isFinishing) {
            fragment.binding.root.requestLayout()
        }
    }
}
