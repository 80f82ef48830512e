package com.evsanor.pressreader.android.newspaperview

import android.graphics.Canvas
import android.graphics.RectF

/**
 * Something drawn over a page at a place of the page: a highlight region or an article bubble.
 * Bounds are in page units; the page overlay scales and offsets them onto the canvas.
 */
interface PageRegion {
    fun getBounds(): RectF

    /** mask is the canvas in page coordinates at the given scale. */
    fun isVisible(mask: RectF, scale: Float): Boolean

    /** Draws with the page origin at (x, y); returns the rect drawn on the canvas, or null. */
    fun draw(canvas: Canvas, x: Float, y: Float, scale: Float, zoom: Float, selected: Boolean, pulse: Float): RectF?
}
