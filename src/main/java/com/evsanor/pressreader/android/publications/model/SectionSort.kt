/*
 * Maps each section sort to the catalogue filter's sort type of the same name; a new Sort value
 * won't compile until it is mapped here.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

fun Section.Sort.toNewspaperFilterSortType(): NewspaperFilter.SortType = when (this) {
    Section.Sort.Title -> NewspaperFilter.SortType.Title
    Section.Sort.Date -> NewspaperFilter.SortType.Date
    Section.Sort.Rate -> NewspaperFilter.SortType.Rate
}
