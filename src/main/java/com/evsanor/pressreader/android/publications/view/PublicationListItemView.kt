package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.catalog.CatalogItemPresenter
import com.bumptech.glide.Glide
import com.evsanor.arkansas.android.R

/**
 * A publication's row in the lists: its cover, and a tap handled by the item's presenter. The
 * view is reused across items: bind and unbind pair up.
 */
open class PublicationListItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** The bound item, null between unbind and the next bind. */
    var model: CatalogItemPresenter? = null
        private set

    open fun bind(model: CatalogItemPresenter) {
        this.model = model
        // The row itself is the view the presenter opens from; its details may open.
        setOnClickListener { model.bind(context, this, false) }
        refresh(model)
    }

    /** Loads the item's cover again, e.g. after its state changed. */
    fun refresh(model: CatalogItemPresenter) {
        val thumbnail: ImageView = findViewById(R.id.thumbnail) ?: return
        Glide.with(thumbnail).load(model.loadPreview()).into(thumbnail)
    }

    open fun unbind() {
        model = null
        setOnClickListener(null)
        val thumbnail: ImageView? = findViewById(R.id.thumbnail)
        if (thumbnail != null) Glide.with(thumbnail).clear(thumbnail)
    }
}
