package app.drafts

/**
 * A document as the catalogue describes it before it is in the library: enough to create its
 * library item and open it.
 */
object Draft {
    /**
     * id is the document's cid; direction is its reading direction, "LTR" or "RTL". The source,
     * page count and cover are null until the server has described the document.
     */
    data class DraftData(
        @JvmField val id: String,
        @JvmField val title: String,
        @JvmField val description: String?,
        @JvmField val direction: String,
        @JvmField val sourceUrl: String?,
        @JvmField val pageCount: Int?,
        @JvmField val coverUrl: String?,
    )
}
