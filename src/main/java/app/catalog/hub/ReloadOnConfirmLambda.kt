/*
 * Rebuilds the hub sections on every Resource received, whatever its content or status.
 */
package app.catalog.hub

import app.common.Resource

class ReloadOnConfirmLambda(private val viewModel: PublicationsHubViewModel) : Function1<Resource<*>, Unit> {
    override fun invoke(resource: Resource<*>) {
        viewModel.buildSections()
    }
}
