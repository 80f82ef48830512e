/*
 * Builds the pages of a ViewPager: a tab for the issues, plus one each for supplements and
 * regional editions when the constructor flags ask for them. Each page is a three-column
 * RecyclerView grid of covers sized from the screen width. Issues come in through updateItems,
 * while the other two tabs read the view model's LiveData values at the moment a page is built.
 * Every page owns a CompositeDisposable kept in the shared subscription: it is dropped when the
 * page is destroyed, and all of them are cleared when the lifecycle owner is destroyed.
 */
package app.hub

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.catalog.hub.PublicationDetailsViewModel
import app.shared.android.core.navigation.NavigationActivity
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable

/**
 * The tabbed hub's pages: the title's issues, then its supplements and its regional editions when
 * it has them, each a grid of covers.
 */
class HubPagerAdapter(
    private val activity: NavigationActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PublicationDetailsViewModel,
    hasSupplements: Boolean,
    hasRegionalEditions: Boolean
) : PagerAdapter() {

    /** The lists the tabs show; null stands for the issues. */
    val tabs: List<PublicationDetailsViewModel.Type?> = listOf(null) + listOfNotNull(
        PublicationDetailsViewModel.Type.SUPPLEMENTS.takeIf { hasSupplements },
        PublicationDetailsViewModel.Type.REGIONAL_EDITIONS.takeIf { hasRegionalEditions }
    )

    /**
     * Only the issues tab reads this list. It stays empty until updateItems is called.
     */
    private var issues: List<HubItem.Newspaper> = emptyList()
    /**
     * Holds the per-page disposables, so one clear reaches every live page.
     */
    private val subscription = CompositeDisposable()

    init {
        // clear disposes every page's disposables but leaves the composite usable.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) subscription.clear()
        })
    }

    /**
     * Other tabs pick up their lists only when their pages are rebuilt.
     */
    fun updateItems(items: List<HubItem.Newspaper>) {
        issues = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence {
        // Without a Context there is no string to look up, so the title is empty.
        val context = (activity as? android.content.Context) ?: return ""
        return context.getString(
            when (tabs[position]) {
                null -> R.string.hub_tab_issues
                PublicationDetailsViewModel.Type.SUPPLEMENTS -> R.string.hub_tab_supplements
                PublicationDetailsViewModel.Type.REGIONAL_EDITIONS -> R.string.hub_tab_regional_editions
            }
        )
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // On a 1080-pixel-wide screen each cell is 360 wide and 360 * 4 / 3 = 480 tall.
        val cellWidth = container.resources.displayMetrics.widthPixels / SPAN_COUNT
        val pageSubscription = CompositeDisposable().also { subscription.add(it) }
        val adapter = PublicationDetailsAdapter(Point(cellWidth, cellWidth * 4 / 3), pageSubscription, lifecycleOwner, viewModel, false)
        val rows = when (tabs[position]) {
            null -> issues
            PublicationDetailsViewModel.Type.SUPPLEMENTS -> viewModel.supplements.value.orEmpty().map { HubItem.Newspaper(it, false) }
            PublicationDetailsViewModel.Type.REGIONAL_EDITIONS -> viewModel.regional.value.orEmpty().map { HubItem.Newspaper(it, false) }
        }
        // Supplements and regional editions are wrapped as non-default newspapers before becoming
        // publication rows.
        adapter.submitList(rows.map { HubItemView.Publication(it) })
        adapter.setFooterVisible(false)
        val grid = RecyclerView(container.context).apply {
            layoutManager = GridLayoutManager(container.context, SPAN_COUNT)
            // The tag is what lets destroyItem find this page's disposable again.
            tag = pageSubscription
            this.adapter = adapter
        }
        container.addView(grid)
        return grid
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        // CompositeDisposable.remove also disposes the page's disposable.
        container.removeView(page as View)
        (page.tag as? CompositeDisposable)?.let { subscription.remove(it) }
    }

    /**
     * The page object is the grid view itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    // Pages are rebuilt when the issues change.
    override fun getItemPosition(page: Any): Int = POSITION_NONE

    private companion object {
        const val SPAN_COUNT = 3
    }
}
