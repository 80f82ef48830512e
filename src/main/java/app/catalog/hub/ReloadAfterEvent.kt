package app.catalog.hub

import events.SessionEvent

/**
 * Any session event rebuilds the hub sections; the event itself is ignored.
 */
internal class ReloadAfterEvent(private val owner: PublicationsHubViewModel) : (SessionEvent) -> Unit {
    override fun invoke(it: SessionEvent) {
        owner.buildSections()
    }
}
