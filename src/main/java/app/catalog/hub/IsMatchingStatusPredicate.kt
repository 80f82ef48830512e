/*
 * True only when a status equals the known matching status value.
 */
package app.catalog.hub

import events.Status
import status.KnownStatuses

internal object IsMatchingStatusPredicate : (Status) -> Boolean {
    override fun invoke(it: Status) = it.status == KnownStatuses.matching.status
}
