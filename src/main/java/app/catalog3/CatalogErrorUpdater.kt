/*
 * Error callback for the catalog request: converts the failure into an error resource using the
 * view model's resources manager and posts it to catalogLiveData.
 */
package app.catalog3

class CatalogErrorUpdater(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorContainer = app.common.toErrorResource<com.evsanor.pressreader.android.core.catalog.CatalogEntry>(error, viewModel.resourcesManager)
        viewModel.catalogLiveData.setValue(errorContainer)
    }
}
