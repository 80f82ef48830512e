package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.catalogitem.CatalogItemParams
import com.evsanor.arkansas.android.R

/**
 * The cover cell of a publication's issue grid: the cover sized to the grid's cells and, under it,
 * the title or (in a grid of one title's issues) the issue date. A tap orders the issue.
 */
open class ThumbnailView(context: Context, attrs: AttributeSet?) : FeaturedDocumentThumbnailView(context, attrs) {

    override val layoutId: Int
        get() = R.layout.issue_thumbnail_view

    private var replaceTitleWithDate = false

    /** In one title's grid every cell has the same title, so the date tells the cells apart. */
    fun setReplaceTitleWithDate(replace: Boolean) {
        replaceTitleWithDate = replace
    }

    fun bind(params: CatalogItemParams) {
        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        if (params.width > 0 && params.height > 0) {
            thumbnail.layoutParams = thumbnail.layoutParams.apply {
                width = params.width
                height = params.height
            }
        }
        thumbnail.contentDescription = params.title
        findViewById<TextView>(R.id.publication_name).apply {
            text = if (replaceTitleWithDate || params.showDate) params.dateText else params.title
            // Compact grids show covers only.
            visibility = if (params.compact) View.GONE else View.VISIBLE
        }
        setOnClickListener { if (isEnabled) params.open(context) }
    }

    /** The cell leaves the grid: it must not order the issue it showed last. */
    fun recycle() {
        setOnClickListener(null)
        findViewById<TextView>(R.id.publication_name).text = null
    }
}
