package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/** Publication results of the search screen. */
class PublicationsAdapter {

    /** A publication picked in the results; while one is held the search counts as having results. */
    class Selection(val entry: CatalogEntry)

    /** A cell of the catalogue adapters: a cover, or the row's "more" cell. */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
