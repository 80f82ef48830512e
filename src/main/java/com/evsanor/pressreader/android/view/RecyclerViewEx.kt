package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The flow's article list. Its Listener is a layout-change listener that only wants to know that
 * the layout changed, not the old and new bounds.
 */
open class RecyclerViewEx @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    private var galleryMode = false

    /**
     * The store's newsstand mode: covers overlap, each drawn over the one after it, and the end
     * keeps room for the last cover's shadow (shadowRight pixels).
     */
    fun setGalleryMode(gallery: Boolean, shadowRight: Int) {
        galleryMode = gallery
        isChildrenDrawingOrderEnabled = gallery
        clipToPadding = !gallery
        setPadding(paddingLeft, paddingTop, if (gallery) shadowRight else 0, paddingBottom)
        invalidate()
    }

    // The flow lists' name for adding a decoration.
    fun addDecoration(decoration: ItemDecoration) = addItemDecoration(decoration)

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        if (galleryMode) childCount - 1 - drawingPosition else drawingPosition

    /**
     * A layout-change listener for the native flow lists: hears only real changes of bounds, and
     * gets the bounds with them.
     */
    abstract class LayoutChangeListener : View.OnLayoutChangeListener {

        abstract fun onViewLayoutChanged(
            v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        )

        override fun onLayoutChange(
            v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                onViewLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            }
        }
    }

    interface Listener : View.OnLayoutChangeListener {

        fun onLayoutChanged()

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // Bounds that did not move (a plain relayout) are not a change.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                onLayoutChanged()
            }
        }
    }
}
