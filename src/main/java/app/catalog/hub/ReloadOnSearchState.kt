/*
 * Rebuilds the hub sections for each search resource, ignoring its state and data.
 */
package app.catalog.hub

import app.common.Resource

internal class ReloadOnSearchState(private val owner: PublicationsHubViewModel) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        owner.buildSections()
    }
}
