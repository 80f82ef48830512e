package app.publications

import app.catalog.hub.HubItemsMergeLambda
import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import app.hub.HubAdapter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * What the hub's rows ask for, as hub events: a tapped title is opened (OpenOrder, which the
 * fragment's ViewModelCollector turns into navigation); a books row's next page, fetched by the row's
 * continuation token, joins the row (HubItemsMergeLambda).
 */
class HubRowOpener(private val fragment: PublicationsFragment) : HubAdapter.Listener {
    override fun openItem(item: HubItem.Newspaper) {
        fragment.viewModel.sendEvent(PublicationsHubEvent.OpenOrder(null, item.newspaper.cid, null))
    }

    override fun loadMore(continuationToken: String?) {
        val viewModel = fragment.viewModel
        val rows = viewModel.publicationsState.value?.data ?: return
        viewModel.booksRepository.fetchPageList(0, "", continuationToken)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ HubItemsMergeLambda(viewModel, rows)(it) }, { timber.log.Timber.e(it as Throwable) })
            .also { viewModel.disposables.add(it) }
    }
}
