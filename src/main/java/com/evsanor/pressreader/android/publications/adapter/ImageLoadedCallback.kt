package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.publications.ui.InterestCellImageAction
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads an interest's picture at [pixelSize] square and hands the bitmap to its cell. */
class ImageLoadedCallback(pixelSize: Int, private val callback: InterestCellImageAction) :
    CustomTarget<Bitmap>(pixelSize, pixelSize) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback.invoke(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
