package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One interest of the search results' interests carousel: its picture (loaded once the cell has a
 * width), name and optional description.
 */
class SearchResultsInterestCell(context: Context) : LinearLayout(context) {

    private val image = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = true
    }
    private val name = TextView(context).apply { maxLines = 2 }
    private val description = TextView(context).apply { maxLines = 3 }

    init {
        orientation = VERTICAL
        addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(name)
        addView(description)
    }

    fun setName(text: String?) {
        name.text = text
    }

    fun getDescription(): TextView? = description

    fun getImage(): ImageView? = image

    fun setBitmap(bitmap: Bitmap) {
        image.setImageBitmap(bitmap)
    }

    /** Drops the picture, so a reused cell does not show the previous interest's one. */
    fun recycle() {
        image.setImageDrawable(null)
    }
}
