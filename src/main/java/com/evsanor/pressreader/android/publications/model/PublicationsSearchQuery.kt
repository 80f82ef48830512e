package com.evsanor.pressreader.android.publications.model

/** A publication search typed by the user; the search manager debounces these. */
data class PublicationsSearchQuery(val text: String)
