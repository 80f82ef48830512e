package com.evsanor.pressreader.android.publications.model

/**
 * A section of latest issues: how its issues are ordered and which titles it takes them from.
 * Sections key cached issue lists, so equal sections share one list.
 */
data class Section(
    val sort: Sort,
    val cidFilter: CidFilter
) {
    enum class Sort { Title, Date, Rate }
}
