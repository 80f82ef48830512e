package fl

import java.util.Date

/**
 * The latest issue of a searched publication, as the catalog search reports it: its id, the
 * publication's folder (cid) and the issue date.
 */
data class Issue(
    val id: Int,
    val folder: String,
    val date: Date,
)
