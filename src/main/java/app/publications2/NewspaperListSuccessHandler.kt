package app.publications2

import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.functions.Consumer

/**
 * Stores the loaded titles on [loader] and reports them; the stand-in list back means nothing was
 * loaded, so the state before the load returns. A refresh asked for meanwhile runs once after.
 */
class NewspaperListSuccessHandler(
    private val standIn: List<CatalogEntry>,
    private val loader: NewspaperListLoader2,
    private val previous: Resource<List<CatalogEntry>>,
    private val completion: (Resource<List<CatalogEntry>>) -> Unit
) : Consumer<List<CatalogEntry>> {
    override fun accept(list: List<CatalogEntry>) {
        loader.result = if (list === standIn) previous else Resource.ResourceSuccess(list, false)
        completion(loader.result)
        if (loader.pendingRefresh) {
            loader.pendingRefresh = false
            loader.loadNewspapers(completion)
        }
    }
}
