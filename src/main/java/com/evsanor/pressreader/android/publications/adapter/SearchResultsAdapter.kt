package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The search screen's pager: one page per result destination, in the order of destinations.
 * Pages are built once per position by createPage; they bind themselves to the view model.
 */
class SearchResultsAdapter(
    val destinations: LinkedHashSet<Destination>,
    private val createPage: (ViewGroup, Destination) -> View,
) : RecyclerView.Adapter<SearchResultsAdapter.PageHolder>() {

    /** The result tabs; the search screen reports a selection and a "see all" per tab. */
    enum class Destination {
        Publications,
        Articles,
        Interests,
        Books,
    }

    /** The result filter of the search screen; All shows every destination's results. */
    enum class SearchFilterType {
        All,
        Publications,
        Articles,
        Interests,
        Books,
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = destinations.size

    // Each page has its own view type, so a page view is never rebound to another destination.
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val page = createPage(parent, destinations.elementAt(viewType))
        // ViewPager2 requires pages that fill the pager.
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) = Unit
}
