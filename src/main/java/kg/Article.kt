package kg

import java.util.Date

/** One day of a title's issue calendar: its issue id, page count and clip reference. */
data class Article(
    val id: Int,
    val pages: Int,
    val clipRef: String,
    val publishDate: Date
)
