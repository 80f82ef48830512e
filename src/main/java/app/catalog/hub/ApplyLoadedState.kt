/*
 * Forwards every resource it receives, unchanged, to the details view model's render method.
 */
package app.catalog.hub

import app.common.Resource

internal class ApplyLoadedState(private val owner: PublicationDetailsViewModel) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        owner.render(it)
    }
}
