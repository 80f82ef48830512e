package kt

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import utils.AccountUtils

/**
 * Even gaps between the flow's cards: each card gets half the gap on every side, so two
 * neighbours add up to one full gap and the list edges get half.
 */
class ListSpacingDecoration @JvmOverloads constructor(
    spacingDp: Int = 8,
) : RecyclerView.ItemDecoration() {

    private val halfSpacing = AccountUtils.dpToPx(spacingDp) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
    }
}
