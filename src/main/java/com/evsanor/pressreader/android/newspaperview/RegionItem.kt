package com.evsanor.pressreader.android.newspaperview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * A highlight over a page: a link region or slot (type 1), article text (type 0) or a hotspot
 * (type 3). target is what a tap on it opens (the region, slot, article or hotspot).
 */
class RegionItem(private val rect: RectF, val type: Int, val target: Any) : PageRegion {

    override fun getBounds(): RectF = rect

    override fun isVisible(mask: RectF, scale: Float): Boolean {
        return RectF.intersects(mask, scaled(scale))
    }

    override fun draw(canvas: Canvas, x: Float, y: Float, scale: Float, zoom: Float, selected: Boolean, pulse: Float): RectF? {
        val r = scaled(scale)
        r.offset(x, y)
        // Pulsing items fade in and out with the shared animators; links and hotspots stay steady.
        val alpha = when {
            selected -> 90
            type == 1 || type == 3 -> 40
            else -> (pulse * 60).toInt()
        }
        if (alpha <= 0) return null
        paint.alpha = alpha
        canvas.drawRect(r, paint)
        return r
    }

    private fun scaled(scale: Float) = RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale)

    companion object {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(0, 120, 215)
            style = Paint.Style.FILL
        }
    }
}
