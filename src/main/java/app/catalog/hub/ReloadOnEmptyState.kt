/*
 * Rebuilds the hub sections on every resource, whatever its state or data.
 */
package app.catalog.hub

import app.common.Resource

internal class ReloadOnEmptyState(private val owner: PublicationsHubViewModel) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        owner.buildSections()
    }
}
