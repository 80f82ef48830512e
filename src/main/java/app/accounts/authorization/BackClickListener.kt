/*
 * Forwards every click on its view to the fragment's onBackClicked.
 */
package app.accounts.authorization

import android.view.View

class BackClickListener(
    private val fragment: AuthorizationFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.onBackClicked()
    }
}
