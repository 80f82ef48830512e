package app.catalog.hub

import app.session3.ListEvent

class ChildUpdateLambda(val hub: PublicationsHubViewModel) :
    (ListEvent) -> Unit {
    /**
     * The list event itself is unused; any update rebuilds the hub sections.
     */
    override fun invoke(p1: ListEvent) = hub.buildSections()

}
