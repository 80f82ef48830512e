package com.evsanor.pressreader.android.core.catalog

/**
 * A publication of the catalog; only its kind is needed to choose between the newspaper catalog
 * and the books service.
 */
object Publication {
    enum class Type { Newspaper, Magazine, Book }
}
