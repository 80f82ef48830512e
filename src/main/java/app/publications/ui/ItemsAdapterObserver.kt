package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

/**
 * Keeps the stories page's grid spacing right when its rows change: the gaps depend on each row's
 * place in the grid, so they are worked out again after every change.
 */
class ItemsAdapterObserver(
    private val recycler: RecyclerView,
    private val view: SearchResultsArticlesView,
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() = refresh()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refresh()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refresh()

    private fun refresh() {
        if (view.isAttachedToWindow) recycler.invalidateItemDecorations()
    }
}
