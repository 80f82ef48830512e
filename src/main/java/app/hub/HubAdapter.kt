package app.hub

import app.di2.AppContainer
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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

    private var banners: List<HubItem.BrazeBanner> = emptyList()
    private var books: List<HubItemView<*>> = emptyList()

    init {
        // The hub screen's content cards come and go while the list is shown.
        (owner as? app.publications.PublicationsFragment)?.let { hub ->
            hub.viewModel.banners.observe(hub.viewLifecycleOwner) { setBanners(it) }
            hub.viewModel.publicationsState.observe(hub.viewLifecycleOwner) { setBooks(it.data.orEmpty().filterIsInstance<HubItemView.Books>()) }
        }
    }

    /** One row per catalogue entry, in the given order, under the banners and the books rows. */
    fun setItems(context: Context, newspapers: List<CatalogEntry>) {
        items.clear()
        if (banners.isNotEmpty()) items.add(HubItemView.Banners(banners))
        items.addAll(books)
        newspapers.mapTo(items) { HubItemView.Publication(HubItem.Newspaper(it)) }
        notifyDataSetChanged()
    }

    /** The banners row heads the list while there are banners. */
    fun setBanners(banners: List<HubItem.BrazeBanner>) {
        this.banners = banners
        items.removeAll { it is HubItemView.Banners }
        if (banners.isNotEmpty()) items.add(0, HubItemView.Banners(banners))
        notifyDataSetChanged()
    }

    /** The hub's books rows (the view model's rows), under the banners. */
    fun setBooks(books: List<HubItemView<*>>) {
        items.removeAll { it is HubItemView.Books }
        this.books = books
        items.addAll(if (items.firstOrNull() is HubItemView.Banners) 1 else 0, books)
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
            TYPE_BANNERS -> LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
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
            is LinearLayout -> bindBanners(view, (item as HubItemView.Banners).items)
            is TextView -> {
                val newspaper = item.items.firstOrNull() as? HubItem.Newspaper
                view.text = newspaper?.newspaper?.title.orEmpty()
                view.setOnClickListener(newspaper?.let { entry -> View.OnClickListener { listener?.openItem(entry) } })
            }
        }
    }

    /** One cell per banner: its title over its description; a tap opens the card's address. */
    private fun bindBanners(row: LinearLayout, banners: List<HubItem.BrazeBanner>) {
        row.removeAllViews()
        val padding = (12 * row.resources.displayMetrics.density).toInt()
        for (banner in banners) {
            row.addView(TextView(row.context).apply {
                setPadding(padding, padding, padding, padding)
                text = listOfNotNull(banner.title, banner.description).filter { it.isNotEmpty() }.joinToString("\n")
                val url = banner.url
                if (!url.isNullOrEmpty()) {
                    setOnClickListener { AppContainer.getInstance().pageController.openUrl(it.context, url) }
                }
            })
        }
    }

    private companion object {
        const val TYPE_BANNERS = 8
        const val TYPE_PUBLICATIONS_HEADER = 1
        const val TYPE_FEATURED_HEADER = 2
        const val TYPE_BOOKS = 6
    }
}
