/*
 * Error callback for the collections request: converts the failure into an error resource and
 * posts it to collectionLiveData.
 */
package app.catalog3

class ErrorStateUpdater(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorContainer = app.common.toErrorResource<app.collections.CollectionList>(error, viewModel.resourcesManager)
        viewModel.collectionLiveData.setValue(errorContainer)
    }
}
