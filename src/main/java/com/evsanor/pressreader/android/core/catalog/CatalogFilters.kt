package com.evsanor.pressreader.android.core.catalog

import android.text.TextUtils
import app.catalog.Category
import app.di2.AppContainer

/**
 * The catalog's default filter and the narrowing applied to loaded catalog lists.
 */
object CatalogFilters {
    /** [applyFilter] option: leaves out supplements, the titles published with a parent title. */
    const val HIDE_SUPPLEMENTS = 1

    /** [applyFilter] option: leaves out regional editions of a title. */
    const val HIDE_REGIONAL_EDITIONS = 2

    /** Every title of the catalog, sorted by title. */
    @JvmStatic
    fun createDefault(): NewspaperFilter = NewspaperFilter()

    @JvmStatic
    fun newFilter(): NewspaperFilter = createDefault()

    @JvmStatic
    fun defaultFilter(): NewspaperFilter = createDefault()

    /**
     * The entries [mode] selects, without the kinds of titles [options] hides. Featured titles come
     * in their featured order and latest issues newest first; other modes keep the list's order.
     * Modes that depend on data outside the catalog (downloads, reading history) keep every entry.
     */
    @JvmStatic
    fun applyFilter(list: List<CatalogEntry>, mode: NewspaperFilter.FilterMode, options: Int): List<CatalogEntry> {
        val visible = list.filter { entry ->
            (options and HIDE_SUPPLEMENTS == 0 || !isSupplement(entry)) &&
                (options and HIDE_REGIONAL_EDITIONS == 0 || TextUtils.isEmpty(entry.regionalParentCid))
        }
        return when (mode) {
            NewspaperFilter.FilterMode.Favorites -> visible.filter { it.favorite }
            NewspaperFilter.FilterMode.Featured, NewspaperFilter.FilterMode.FeaturedByHotSpot ->
                visible.filter { it.isFeatured }.sortedBy { it.featuredIndex ?: Int.MAX_VALUE }
            NewspaperFilter.FilterMode.LatestIssueDates ->
                visible.filter { it.latestDate != null }.sortedByDescending { it.latestDate }
            else -> visible
        }
    }

    /**
     * The categories (or regions) that still hold a title of their service's catalogue once the
     * kinds of titles the option flags [options] and [hidden] name are left out: a category of
     * regional editions only goes when regional editions are hidden.
     */
    @JvmStatic
    fun filterNewspapers(categories: List<Category>, options: Int, hidden: Int): List<Category> {
        val catalog = AppContainer.getInstance().accountProvider
        return categories.filter { category ->
            applyFilter(catalog.entries(catalog.serviceCache.findService(category.serviceId)), NewspaperFilter.FilterMode.All, options or hidden)
                .any { entry -> (entry.categories.orEmpty() + entry.regions.orEmpty()).any { it.id == category.id } }
        }
    }

    @JvmStatic
    fun filterList(list: List<CatalogEntry>, mode: NewspaperFilter.FilterMode, options: Int): List<CatalogEntry> =
        applyFilter(list, mode, options)

    /**
     * Moves the titles of the given country to the front, each group keeping its order. Without a
     * country code the list is returned as it is.
     */
    @JvmStatic
    fun promoteLocals(countryCode: String?, list: List<CatalogEntry>): List<CatalogEntry> {
        if (TextUtils.isEmpty(countryCode)) {
            return list
        }
        val (local, other) = list.partition { isFrom(it, countryCode!!) }
        return local + other
    }

    @JvmStatic
    fun withPromotedLocals(regionCode: String?, list: List<CatalogEntry>): List<CatalogEntry> =
        promoteLocals(regionCode, list)

    // A title naming itself as parent is not a supplement.
    private fun isSupplement(entry: CatalogEntry): Boolean =
        !TextUtils.isEmpty(entry.parentCid) && entry.parentCid != entry.cid

    private fun isFrom(entry: CatalogEntry, countryCode: String): Boolean =
        countryCode.equals(entry.countryIsoCode, ignoreCase = true) ||
            entry.countries?.any { countryCode.equals(it.isoCode, ignoreCase = true) } == true
}
