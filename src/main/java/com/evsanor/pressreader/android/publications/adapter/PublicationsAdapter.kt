package com.evsanor.pressreader.android.publications.adapter

import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/** Publication results of the search screen. */
class PublicationsAdapter {

    /** A publication picked in the results; while one is held the search counts as having results. */
    class Selection(val entry: CatalogEntry)
}
