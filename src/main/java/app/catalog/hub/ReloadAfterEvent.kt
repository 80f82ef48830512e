package app.catalog.hub

import app.session3.SessionEvent

/**
 * Any session event rebuilds the hub sections; the event itself is ignored.
 */
internal class ReloadAfterEvent(private val owner: PublicationsHubViewModel) : (SessionEvent) -> Unit {
    override fun invoke(it: SessionEvent) {
        owner.buildSections()
    }
}
