package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.BooksFilter

/**
 * One row of the publications hub and of its search results. [type] is the row's adapter view
 * type; the publication details adapter relies on 4 (publication), 14 (auto-download header) and
 * 15 (service selection header), and keeps 16 for its loading footer.
 */
sealed class HubItemView<T>(val type: Int) {
    abstract val items: List<T>

    fun firstItem(): T = items.first()

    /** True when both rows show the same cells, whatever the cells' current state. */
    fun equalsByIds(other: HubItemView<*>): Boolean {
        if (javaClass != other.javaClass || items.size != other.items.size) return false
        return items.indices.all { index ->
            val mine = items[index]
            val theirs = other.items[index]
            if (mine is HubItem<*> && theirs is HubItem<*>) mine.sameId(theirs) else mine == theirs
        }
    }

    data class PublicationsHeader(override val items: List<HubItem.Newspaper>) : HubItemView<HubItem.Newspaper>(1)

    data class FeaturedPublicationsHeader(override val items: List<HubItem.Newspaper>) : HubItemView<HubItem.Newspaper>(2)

    data class Calendar(val item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(3) {
        override val items: List<HubItem.Newspaper> get() = listOf(item)
    }

    data class Publication(val item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(4) {
        override val items: List<HubItem.Newspaper> get() = listOf(item)
    }

    data class Book(val item: HubItem.SingleBook<*>) : HubItemView<HubItem.SingleBook<*>>(5) {
        override val items: List<HubItem.SingleBook<*>> get() = listOf(item)
    }

    /**
     * A row of books; [continuationToken] asks the books service for the next page, and there is
     * none when it is null.
     */
    data class Books(
        override val items: List<HubItem<*>?>,
        val filter: BooksFilter,
        val continuationToken: String?,
        val standout: Boolean
    ) : HubItemView<HubItem<*>?>(6) {
        val hasToLoadMore: Boolean get() = continuationToken != null
    }

    /** A hot spot's featured document, after the titles of an unfiltered FeaturedByHotSpot search. */
    data class FeaturedContentDocument(val item: HubItem.FeaturedDocumentItem) : HubItemView<HubItem.FeaturedDocumentItem>(10) {
        override val items: List<HubItem.FeaturedDocumentItem> get() = listOf(item)
    }

    /** The Braze content cards shown as banners above the hub's titles. */
    data class Banners(override val items: List<HubItem.BrazeBanner>) : HubItemView<HubItem.BrazeBanner>(8)

    class Loader : HubItemView<HubItem.Loader>(7) {
        override val items: List<HubItem.Loader> get() = listOf(HubItem.Loader)

        override fun equals(other: Any?): Boolean = other is Loader

        override fun hashCode(): Int = type
    }

    object Sorting : HubItemView<Nothing>(9) {
        override val items: List<Nothing> get() = emptyList()
    }

    object AutoDownloadHeader : HubItemView<Nothing>(14) {
        override val items: List<Nothing> get() = emptyList()
    }

    object ServiceSelectionHeader : HubItemView<Nothing>(15) {
        override val items: List<Nothing> get() = emptyList()
    }
}
