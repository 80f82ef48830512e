/*
 * Forwards a view click to the owner's router fragment back handler; a null router ignores the
 * click.
 */
package app.navigation

import android.view.View

class BackClickListener(private val owner: DebugFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.routerFragment?.handleBack()
    }
}
