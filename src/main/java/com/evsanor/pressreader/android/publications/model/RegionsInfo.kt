package com.evsanor.pressreader.android.publications.model

/**
 * The regions a country's titles can be narrowed to, under a heading naming the country or the
 * region they belong to.
 */
data class RegionsInfo(
    val title: String,
    val regions: List<Region>
)
