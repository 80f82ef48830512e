package app.publications

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The hub's rows size their cells from the list's width, so a change of width (rotation, split
 * screen) rebinds them.
 */
class SectionsLayoutChangeListener(
    private val fragment: PublicationsFragment,
    private val sectionsList: RecyclerView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        if (right - left != oldRight - oldLeft && fragment.view != null) {
            sectionsList.post { sectionsList.adapter?.notifyDataSetChanged() }
        }
    }
}
