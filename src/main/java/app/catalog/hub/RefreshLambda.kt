/*
 * Rebuilds the hub sections on any list event; the event itself is not read.
 */
package app.catalog.hub

import app.session3.ListEvent

internal class RefreshLambda(private val hub: PublicationsHubViewModel) :
    (ListEvent) -> Unit {
    override fun invoke(p1: ListEvent) = hub.buildSections()
}
