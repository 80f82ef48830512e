package hub

import android.graphics.Point
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable

/**
 * The publications carousel of the search results: one cell of [pageSize] per found publication.
 * [query] is the search the items belong to, so a new page of the same search only swaps the items
 * and keeps the carousel where it is. [subscription] belongs to the section view and is cleared
 * with it; [baseUrl] is the image server the section read when it made the adapter.
 */
open class PublicationsCarouselAdapter(
    val pageSize: Point,
    val mode: FilterMode,
    val subscription: CompositeDisposable,
    val baseUrl: String
) : RecyclerView.Adapter<PublicationsCarouselAdapter.CellHolder>() {

    var query: String = ""

    private var items: List<HubItemView.Publication> = emptyList()

    fun setItems(items: List<HubItemView.Publication>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        val cell = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(pageSize.x, pageSize.y)
            gravity = Gravity.CENTER
            maxLines = 3
        }
        return CellHolder(cell)
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val newspaper = items[position].item.newspaper
        holder.title.text = newspaper.title
        holder.title.isEnabled = items[position].item.isEnabled
    }

    class CellHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
