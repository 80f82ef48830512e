package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * A region to pick, indented by its depth in the region tree, with the filter that lists its titles.
 */
data class Region(
    val title: String,
    val depth: Int,
    val filter: NewspaperFilter
)
