package kt

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps around the rows of a list or grid: each row gets [spacing] pixels on every side, so
 * neighbouring rows are 2 * spacing apart. The owner sets spacing before the list lays out.
 */
class SpacingItemDecoration() : RecyclerView.ItemDecoration() {

    var spacing = 0

    constructor(spacing: Int) : this() {
        this.spacing = spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
