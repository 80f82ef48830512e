/*
 * Lists catalogue entries from the app container's newspaper provider, narrowed by the filter's
 * mode and option, then by having a latest issue, then by publication type. Each row shows the
 * entry's title (or name) and, unless onlyTitles is set, its latest issue date. A tap pushes a
 * NewspaperFragment carrying the entry's cid onto the router. The arguments are read through
 * getters on every access rather than cached. Subclasses can override service to list a different
 * service's catalogue.
 */
package publications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.AppContainer
import app.onboarding.NewspaperFragment
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import reader.BaseFragment
import java.text.DateFormat

/**
 * The catalogue's titles under a filter (arguments "filter", "haveIssues", "onlyTitles",
 * "showPopupOnMissingContent"). A tap opens the title on the router.
 */
open class CatalogFragment : BaseFragment() {

    /**
     * With no arguments or no "filter" entry, the default filter is used, so the screen still
     * lists something.
     */
    private val filter: NewspaperFilter
        get() = arguments?.getParcelable("filter") ?: CatalogFilters.createDefault()

    /** Only titles with an issue to open. */
    private val haveIssues: Boolean
        get() = arguments?.getBoolean("haveIssues", false) ?: false

    /** Titles only: the rows leave out the latest issue's date. */
    private val onlyTitles: Boolean
        get() = arguments?.getBoolean("onlyTitles", false) ?: false

    /** An empty result says so on screen rather than leaving a blank list. */
    private val showPopupOnMissingContent: Boolean
        get() = arguments?.getBoolean("showPopupOnMissingContent", false) ?: false

    /** Whose catalogue is listed; null is the current service's. */
    protected open val service: Service?
        get() = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_catalog_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read into a local once, since the getter looks the arguments up again on every access.
        val filter = filter
        val all = AppContainer.getInstance().newspaperProvider().entries(service)
        // The steps run in order. First the catalogue's own mode and option. Then, only when
        // haveIssues is set, entries whose latestDate is null are dropped; for example, an entry
        // with no latest date survives only if haveIssues is false. Last comes the type match,
        // where an entry with a null type fails whenever a publication type is set.
        val entries = CatalogFilters.applyFilter(all, filter.mode, filter.filterOption)
            .filter { !haveIssues || it.latestDate != null }
            // A kind of titles picked (the hub's Newspapers or Magazines) keeps only that kind.
            .filter { filter.publicationType == null || it.type?.name == filter.publicationType?.name }
        view.findViewById<RecyclerView>(R.id.catalog_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = EntryAdapter(entries)
        }
        // The empty view appears only when the result is empty and the argument asks for it;
        // otherwise an empty result leaves a blank list.
        view.findViewById<View>(R.id.catalog_empty).visibility =
            if (entries.isEmpty() && showPopupOnMissingContent) View.VISIBLE else View.GONE
    }

    /**
     * Falls back to the generic catalogue title when the filter has no name.
     */
    override fun getTitle(): String = filter.name ?: getString(R.string.catalog_title)

    private fun open(entry: CatalogEntry) {
        // With no router fragment the tap does nothing.
        routerFragment?.addFragment(NewspaperFragment(bundleOf("cid" to entry.cid)))
    }

    private inner class EntryAdapter(private val entries: List<CatalogEntry>) : RecyclerView.Adapter<EntryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EntryHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: EntryHolder, position: Int) {
            val entry = entries[position]
            holder.title.text = entry.title ?: entry.name
            val latest = entry.latestDate
            // Uses the default date format; the line is blank when onlyTitles is set or there is
            // no latest issue.
            holder.subtitle.text = if (onlyTitles || latest == null) "" else DateFormat.getDateInstance().format(latest)
            // Set on every bind, so a recycled row opens the entry it currently shows.
            holder.itemView.setOnClickListener { open(entry) }
        }

        override fun getItemCount() = entries.size
    }

    private class EntryHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * simple_list_item_2 supplies text1 and text2, used for the title and the date.
         */
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    companion object {
        /**
         * The bundle is passed through as is; a null bundle leaves every argument getter at its
         * fallback.
         */
        @JvmStatic
        fun newInstance(args: Bundle?) = CatalogFragment().apply { arguments = args }
    }
}
