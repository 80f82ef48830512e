/*
 * Rebuilds the hub view model's sections on every call, whatever resource it receives.
 */
package app.catalog.hub

import app.common.Resource

class RefreshOnLoadLambda(
    val viewModel: PublicationsHubViewModel
) : Function1<Resource<*>, Unit> {
    override fun invoke(resource: Resource<*>) {
        viewModel.buildSections()
    }
}
