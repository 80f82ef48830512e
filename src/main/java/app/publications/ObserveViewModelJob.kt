/*
 * Collects the catalog result flow while the lifecycle is resumed and feeds each emission into the
 * fragment's HubAdapter and its loading status view. The adapter is created on the list's pre-draw
 * and reused on later emissions.
 */
package app.publications

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.common.Resource
import app.hub.HubAdapter
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.view.LoadingStatusView
import kotlinx.coroutines.flow.Flow

internal suspend fun PublicationsFragment.observeViewModelJob(
    lifecycleOwner: LifecycleOwner,
    result: Flow<Resource<List<CatalogEntry>>>
) {
    lifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
        result.collect { resource ->
            if (fromOnboardingLazy.value && adapter?.itemCount in 4..6) {
                adapter?.notifyItemRangeChanged(0, 4)
            }

            val newspapers = resource.data ?: emptyList()

            val sectionsList = sectionsList
            // Creation waits for pre-draw so the adapter is built when the list is about to be
            // drawn.
            if (sectionsList != null && adapter == null) {
                sectionsList.doOnPreDraw {
                    adapter = HubAdapter(sectionsList, this@observeViewModelJob, categoryViewAllArrow).apply {
                        setItems(sectionsList.context, newspapers)
                    }
                    sectionsList.adapter = adapter
                }
            } else {
                sectionsList?.let {
                    adapter?.setItems(it.context, newspapers)
                }
            }
            view?.apply {
                val errorMessage = activity?.getString(R.string.loading_publications)
                updateLoadingStatus(
                    resource,
                    findViewById<LoadingStatusView>(R.id.publications_loading_status_view),
                    errorMessage
                )
            }
            when {
                // Null or empty data clears the adapter's item list directly after setItems has
                // run.
                resource.data.isNullOrEmpty() -> {
                    val adapter = this@observeViewModelJob.sectionsList?.adapter
                    if (adapter is HubAdapter) {
                        adapter.items.clear()
                    }
                }
            }
        }
    }
}
