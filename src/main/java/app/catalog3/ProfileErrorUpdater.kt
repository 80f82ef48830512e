/*
 * Error callback for the profile request: converts the failure into an error resource and posts it
 * to profileLiveData.
 */
package app.catalog3

class ProfileErrorUpdater(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorContainer = app.common.toErrorResource<String>(error, viewModel.resourcesManager)
        viewModel.profileLiveData.setValue(errorContainer)
    }
}
