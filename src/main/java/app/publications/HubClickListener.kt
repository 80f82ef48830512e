package app.publications

import android.view.View

/** Turns the hub's pager to [page] (the secondary view goes back to the issues). */
internal class HubClickListener(private val fragment: HubFragment, private val page: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.pager?.currentItem = page
    }
}
