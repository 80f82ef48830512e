/*
 * Rebuilds the hub sections on every state change, regardless of the resource passed.
 */
package app.catalog.hub

import app.common.Resource

internal class ReloadOnStateChange(private val owner: PublicationsHubViewModel) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        owner.buildSections()
    }
}
