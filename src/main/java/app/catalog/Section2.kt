package app.catalog

/**
 * A catalog section; the id is accepted but not stored.
 */
class Section2(
    id: String,
    val title: String,
    val order: Int,
    val newspaperCids: List<String>
)
