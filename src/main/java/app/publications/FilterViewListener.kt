package app.publications

import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import app.content.TopLevelFilter
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView

/** A top-level filter tapped above the hub opens the catalogue with that filter. */
class FilterViewListener(private val fragment: PublicationsFragment) : PublicationsFilterView.Listener {
    override fun onFilterSelected(filter: TopLevelFilter) {
        fragment.viewModel.sendEvent(PublicationsHubEvent.OnFilterClicked(filter.filter))
    }
}
