package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/**
 * One cell of the publications hub. Rows ([HubItemView]) hold these.
 */
sealed class HubItem<out T> {

    /** True when both cells show the same thing, whatever its current state. */
    open fun sameId(other: HubItem<*>): Boolean = this == other

    data class Newspaper(
        val newspaper: CatalogEntry,
        val isEnabled: Boolean = true,
        val isSelectable: Boolean = true
    ) : HubItem<CatalogEntry>() {
        override fun sameId(other: HubItem<*>): Boolean =
            other is Newspaper && other.newspaper.serviceId == newspaper.serviceId && other.newspaper.cid == newspaper.cid
    }

    data class SingleBook<B>(val book: B) : HubItem<B>()

    data class Category(val category: app.catalog.Category) : HubItem<app.catalog.Category>() {
        override fun sameId(other: HubItem<*>): Boolean =
            other is Category && other.category.id == category.id
    }

    data class BrazeBanner(
        val id: String?,
        val title: String?,
        val description: String?,
        val url: String?,
        val domain: String?,
        val imageUrl: String?
    ) : HubItem<Nothing>() {
        override fun sameId(other: HubItem<*>): Boolean = other is BrazeBanner && other.id == id
    }

    /** A document a hot spot features (its draft opens it). */
    data class FeaturedDocumentItem(val document: app.drafts.Draft.DraftData) : HubItem<app.drafts.Draft.DraftData>() {
        override fun sameId(other: HubItem<*>): Boolean = other is FeaturedDocumentItem && other.document.id == document.id
    }

    /** The cell shown while a further page loads. */
    object Loader : HubItem<Nothing>()
}
