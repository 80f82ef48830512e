package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The cover image of the older issue screen. Once an image is set, its listener is told after the
 * next layout pass, when the image's measured height is known.
 */
open class OrderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    interface OnLoadedListener {
        fun onLoaded(view: OrderImageView)
    }

    var onLoadedListener: OnLoadedListener? = null

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null) {
            post { onLoadedListener?.onLoaded(this) }
        }
    }
}
