/*
 * Rebuilds the hub sections for each result resource; the resource content is not read.
 */
package app.catalog.hub

import app.common.Resource

internal class ReloadOnResultState(private val owner: PublicationsHubViewModel) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        owner.buildSections()
    }
}
