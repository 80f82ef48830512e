/*
 * Sends ProfileEvent.Close to the fragment each time the attached view is clicked.
 */
package accountdetails

import android.view.View

class ActionDispatchListener(val fragment: ProfileFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.dispatch(ProfileEvent.Close)
    }
}
