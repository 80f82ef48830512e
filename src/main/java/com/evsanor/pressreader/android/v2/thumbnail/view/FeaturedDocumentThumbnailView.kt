/*
 * Base thumbnail frame that inflates the layout named by layoutId and records whether its
 * thumbnail view has an explicit size.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.evsanor.arkansas.android.R

open class FeaturedDocumentThumbnailView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    var thumbnailSizeExplicit: Boolean = true

    open val layoutId: Int
        get() = R.layout.thumbnail_view

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
        // The flag is true unless both the width and the height of the thumbnail are WRAP_CONTENT.
        thumbnailSizeExplicit = findViewById<View>(R.id.thumbnail).layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                || findViewById<View>(R.id.thumbnail).layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
