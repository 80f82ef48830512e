package app.publications

import android.view.View
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView

/**
 * Once the toolbar is laid out, the sections list starts [startSpacing] below it and keeps
 * [sectionSpacing] free after its last section.
 */
class ToolbarLayoutListener(
    private val sectionsList: RecyclerView,
    private val startSpacing: Int,
    private val sectionSpacing: Int,
) : (View) -> Unit {
    override fun invoke(toolbar: View) {
        sectionsList.updatePadding(top = startSpacing, bottom = sectionSpacing)
    }
}
