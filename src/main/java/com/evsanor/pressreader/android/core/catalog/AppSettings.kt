package com.evsanor.pressreader.android.core.catalog

/**
 * The filters the books screens start from.
 */
object AppSettings {
    /** Book publications of the given book mode, at most [limit] of them (0 for no limit). */
    @JvmStatic
    fun booksFilter(params: NewspaperFilter.BookParams, limit: Int): NewspaperFilter =
        NewspaperFilter().apply {
            publicationType = Publication.Type.Book
            analyticsCategory = CatalogEntry.AnalyticsCategory.Book
            bookParams = params
            this.limit = limit
        }

    /** The default books filter, as the books loaders name it. */
    @JvmStatic
    fun defaultFilter(): NewspaperFilter = defaultBooksFilter()

    @JvmStatic
    fun defaultBooksFilter(): NewspaperFilter =
        booksFilter(NewspaperFilter.BookParams(NewspaperFilter.BookParams.Mode.ALL), 0)
}
