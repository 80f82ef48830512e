package fl

import java.util.Date

/**
 * A publication found by the catalog search, with the date of its latest issue (the search lists
 * publications, not issues, so only that date is kept).
 */
data class Publication(
    val id: Int,
    val name: String,
    val folder: String,
    val slug: String,
    val issueDate: Date,
    val isFree: Boolean,
)
