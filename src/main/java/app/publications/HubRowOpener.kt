package app.publications

import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import app.hub.HubAdapter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * What the hub's rows ask for, as hub events: a tapped title is opened (OpenOrder, which the
 * fragment's ViewModelCollector turns into navigation); a books row's next page rebuilds the rows.
 */
class HubRowOpener(private val fragment: PublicationsFragment) : HubAdapter.Listener {
    override fun openItem(item: HubItem.Newspaper) {
        fragment.viewModel.sendEvent(PublicationsHubEvent.OpenOrder(null, item.newspaper.cid, null))
    }

    override fun loadMore(continuationToken: String?) {
        fragment.viewModel.buildSections()
    }
}
