/*
 * Observer that rebuilds the hub pager from the view model's catalog result once loading ends,
 * then shows an empty-state message or the loading status and wires the follow or secondary
 * button. A new HubPagerAdapter is made for each non-empty result.
 */
package app.publications

import android.view.View
import app.common.Resource
import app.hub.HubPagerAdapter
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.model.HubItem

//-----------------
// Lambda declarations
//-----------------

internal val HubFragment.hubStateLambda: (t: Any?) -> Unit get() = {
        if (view != null) {
            // Loading results are skipped entirely, so nothing here changes until the result
            // settles.
            if (viewModel.result.value !is Resource.Loading) {
                (viewModel.result.value?.data as? List<CatalogEntry>)?.let { list ->
                    val items = list.map { HubItem.Newspaper(it, false) }
                    // An empty list builds no adapter, and the success check below handles that
                    // case.
                    if (list.isNotEmpty()) {
                        val adapter = HubPagerAdapter(
                            activity as NavigationActivity,
                            viewLifecycleOwner,
                            viewModel,
                            viewModel.categories.value.isNullOrEmpty().not(),
                            viewModel.topLevelFilters.value.isNullOrEmpty().not()
                        )
                        // Old listeners are dropped first so they do not pile up with the one
                        // added at the end of each rebuild.
                        pager?.clearOnPageChangeListeners()
                        pager?.adapter = adapter
                        tabLayout?.apply {
                            // Tabs are only shown when there is more than one page
                            val showTabs = adapter.tabs.size > 1
                            // Tabs fade in over 300 ms only when going from hidden to shown, and
                            // other cases just set visibility.
                            if (visibility == View.GONE && showTabs) {
                                alpha = 0f
                                animate().alpha(1f).setDuration(300L).setListener(null)
                                visibility = View.VISIBLE
                            } else {
                                visibility = if (showTabs) View.VISIBLE else View.GONE
                            }
                            setupWithViewPager(pager)
                        }
                        adapter.updateItems(items)
                        // The date is passed on only when lastUpdated is earlier than the first
                        // entry's last issue.
                        viewModel.lastUpdated?.let { date ->
                            if (date.before(viewModel.firstEntry.value?.lastIssue)) {
                                updateDate(date)
                            }
                        }
                        pager?.addOnPageChangeListener(HubPageListener(this@hubStateLambda))
                    }
                }
                // Only a success with an empty list shows the nothing-found message, and errors
                // and non-empty successes take the else branch.
                if (viewModel.result.value is Resource.ResourceSuccess<*> &&
                    (viewModel.result.value as Resource.ResourceSuccess<List<CatalogEntry>>).data.isEmpty()
                ) {
                    statusView?.show(getString(R.string.local_store_nothing_found), false)
                } else {
                    viewModel.result.value?.let { updateLoadingStatus(it, statusView, null) }
                    // Secondary hubs wire the follow icon, and others get a HubClickListener built
                    // with 0 on the secondary view.
                    if (isSecondary)
                        followIconButton?.apply {
                            setOnClickListener(FollowClickListener(this@hubStateLambda, this))
                            visibility = View.VISIBLE
                        }
                    else
                        secondaryView?.apply {
                            setOnClickListener(HubClickListener(this@hubStateLambda, 0))
                            visibility = View.VISIBLE
                        }
                }
            }
        }
    }
