/*
 * Handles a loaded catalog list for the details screen. Errors, loading states, null or empty
 * lists and a missing current catalog are ignored; otherwise the list is either marked loaded at
 * once or held until supplements and regional editions are fetched together and handed to
 * ApplyCatalogSplit.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import io.reactivex.Single
import app.common.Resource

internal class ApplySupplementsLoad(private val owner: PublicationDetailsViewModel) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        if (it.isSuccess) {
            (it.data as List<CatalogEntry>?)?.let { list ->
                if (list.isNotEmpty()) {
                    owner.currentCatalog.value?.let { catalogEntry ->
                        val loadingState = owner.loadingState
                        // A true skipEditions skips both extra fetches; a null loading state takes
                        // the fetch path.
                        if (loadingState != null && loadingState.skipEditions)
                            owner.load(MarkLoadedAction(owner, list))
                        else
                            owner.disposables.add(Single.zip(owner.loadCatalog(catalogEntry, PublicationDetailsViewModel.Type.SUPPLEMENTS), owner.loadCatalog(catalogEntry, PublicationDetailsViewModel.Type.REGIONAL_EDITIONS), CombineSupplementsRegional).subscribe(ApplyCatalogSplit(owner, list)))
                    }
                }
            }
        }
    }
}
