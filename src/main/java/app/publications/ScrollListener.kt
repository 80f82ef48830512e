package app.publications

import androidx.recyclerview.widget.RecyclerView

/** With a collapsing header, the toolbar lifts above the sections once they scroll under it. */
class ScrollListener(private val fragment: PublicationsFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val toolbar = fragment.toolbar ?: return
        toolbar.elevation = if (recyclerView.canScrollVertically(-1)) 4 * toolbar.resources.displayMetrics.density else 0f
    }
}
