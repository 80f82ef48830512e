/*
 * Publishes the first catalog entry as a Success on catalogLiveData. A null or empty list posts an
 * Error resource instead, so observers receive a new state in both cases.
 */
package app.catalog3

import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

class FirstItemUpdater(private val viewModel: CatalogViewModel) : (List<CatalogEntry>?) -> Unit {

    override fun invoke(catalog: List<CatalogEntry>?) {
        if (catalog != null && catalog.size > 0) {
            val entry = catalog.first()
            viewModel.catalogLiveData.setValue(Resource.Success(entry, false))
        } else {
            viewModel.catalogLiveData.setValue(Resource.Error("", false))
        }

    }

}
