package lq

/**
 * The header row of one part of a list: the reader's downloads, bookmarks, publications, stories,
 * search results of one kind. The holder picks the header's text and actions from [section].
 */
open class FeedArticleModel(val section: SectionState) : Article {

    enum class SectionState {
        HEADER,
        NEWSPAPER,
        RSS,
        DOWNLOADED,
        BOOKMARKS,
        INTERESTS,
        SEARCH_PUBLICATIONS,
        SEARCH_INTERESTS,
        SEARCH_STORIES,
        SEARCH_BOOKS
    }

    // The screens that list these read the part under these names too.
    val sectionState: SectionState get() = section
    val state: SectionState get() = section
    val header: SectionState get() = section
    val article: SectionState get() = section
    val item: SectionState get() = section

    // Drawn by SectionHeaderHolder on the section_header layout.
    override val type: Int get() = 24

    // One header per part of a list, so the part keeps the row's place.
    override val itemId: Long get() = -(section.ordinal + 2L)

    override val title: String? get() = null
}
