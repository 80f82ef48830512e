/*
 * Rebuilds the view model's sections on every call; the Boolean is ignored.
 */
package app.catalog.hub

class RefreshAction(
    private val viewModel: PublicationsHubViewModel,
) : (Boolean) -> Unit {

    override fun invoke(t: Boolean) {
        viewModel.buildSections()
    }
}
