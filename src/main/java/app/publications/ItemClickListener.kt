package app.publications

import android.view.View
import app.di2.AppContainer

/**
 * The home screen's edit button opens the publications picker. Its request code is the one
 * onControllerResult answers by reloading the hub with the new choice.
 */
class ItemClickListener(private val fragment: PublicationsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        AppContainer.getInstance().getNavigationController()
            .showPublicationsPicker(fragment.routerFragment, null, 41001)
    }
}
