package lq

/**
 * One row of the article feed: an article, a block of several, a section header, an ad, a
 * placeholder. The adapter picks the row's view by [type] and keeps the row's place by [itemId];
 * each holder casts the row to the kind it draws.
 *
 * Kotlin, so that the rows written in Kotlin can override these as properties.
 */
interface Article {
    val type: Int
    val itemId: Long
    val title: String?

    // The server's paging token of the row's block, which the top news feed pages from; rows the
    // server did not send carry none.
    fun getToken(): String? = null

    // The feed section the row belongs to; the flow lists follow it while scrolling (top news
    // re-anchors a translation on it). Rows outside a section have none.
    fun getSectionId(): String? = null
}
