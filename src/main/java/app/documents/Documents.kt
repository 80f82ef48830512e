package app.documents

/**
 * Documents of a service's collection (reports, brochures) as the library and the catalogue show
 * them.
 */
object Documents {
    /** A picture of the document on the image server; path is relative to its base URL. */
    data class Image(val path: String?)

    data class Document(
        val cid: String,
        val title: String,
        val description: String?,
        /** Where the document itself is read from. */
        val sourceUrl: String?,
        val pageCount: Int?,
        val thumbnail: Image?,
        val pages: List<Image>?,
    )
}
