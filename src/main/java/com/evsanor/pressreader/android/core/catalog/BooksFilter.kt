package com.evsanor.pressreader.android.core.catalog

/**
 * What a row of books lists: a book category (null for every category) and how many books a page
 * of it holds.
 */
data class BooksFilter(val category: String?, val pageSize: Int) {
    companion object {
        @JvmStatic
        fun create(category: String?, pageSize: Int): BooksFilter = BooksFilter(category, pageSize)
    }
}
