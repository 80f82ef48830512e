package lq

import java.util.Date

/**
 * The header above one newspaper's group in a list of newspapers: its title, and the newspaper
 * and latest issue a tap on it goes to.
 */
class ArticleHeaderModel(
    section: SectionState,
    override val title: String,
    val cid: String?,
    val date: Date?
) : FeedArticleModel(section) {

    // One group per newspaper.
    override val itemId: Long get() = cid?.hashCode()?.toLong() ?: -1
}
