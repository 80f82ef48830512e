package app.publications

import android.view.View

/** The hub's follow icon: follows the title or stops following it, as the follow button does. */
internal class FollowClickListener(private val fragment: HubFragment, private val button: View) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.toggleFollow()
    }
}
