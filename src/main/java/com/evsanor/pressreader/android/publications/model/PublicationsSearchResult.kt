package com.evsanor.pressreader.android.publications.model

import app.catalog.Category
import app.catalog.Country
import app.catalog.Language
import app.common.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One page of a publication search: the filter it ran with, the titles found and the facets that
 * can narrow it further.
 */
data class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<CatalogEntry>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo?,
    val customCategories: List<Category>?
)
