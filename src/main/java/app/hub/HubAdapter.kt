package app.hub

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

/**
 * The rows of the publications hub: header rows of publications and featured titles, rows of
 * books and one row per publication. What a row asks for goes to the listener.
 */
class HubAdapter(
    private val sectionsList: RecyclerView,
    private val owner: Fragment,
    // Category rows end with a "view all" arrow when set.
    private val categoryViewAllArrow: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun openItem(item: HubItem.Newspaper)
        fun loadMore(continuationToken: String?)
    }

    // Read as a field by the row listeners (Java), at click time.
    // The hub screen's rows open through its view model's events.
    @JvmField
    var listener: Listener? = (owner as? app.publications.PublicationsFragment)?.let { app.publications.HubRowOpener(it) }

    val items: MutableList<HubItemView<*>> = ArrayList()

    /** One row per catalogue entry, in the given order. */
    fun setItems(context: Context, newspapers: List<CatalogEntry>) {
        items.clear()
        newspapers.mapTo(items) { HubItemView.Publication(HubItem.Newspaper(it)) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (viewType) {
            TYPE_PUBLICATIONS_HEADER -> PublicationsHeaderView(context)
            TYPE_FEATURED_HEADER -> FeaturedPublicationsHeaderView(context)
            TYPE_BOOKS -> BooksRowView(context)
            else -> TextView(context).apply {
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (val view = holder.itemView) {
            is PublicationsHeaderView -> {
                view.bind((item as HubItemView.PublicationsHeader).items)
                view.listener = PublicationsHeaderListener(this, item)
            }
            is FeaturedPublicationsHeaderView -> {
                view.bind((item as HubItemView.FeaturedPublicationsHeader).items)
                view.listener = FeaturedHeaderListener(this, item)
            }
            is BooksRowView -> {
                view.bind((item as HubItemView.Books).items)
                view.listener = BooksRowListener(this, item)
            }
            is TextView -> {
                val newspaper = item.items.firstOrNull() as? HubItem.Newspaper
                view.text = newspaper?.newspaper?.title.orEmpty()
                view.setOnClickListener(newspaper?.let { entry -> View.OnClickListener { listener?.openItem(entry) } })
            }
        }
    }

    private companion object {
        const val TYPE_PUBLICATIONS_HEADER = 1
        const val TYPE_FEATURED_HEADER = 2
        const val TYPE_BOOKS = 6
    }
}
