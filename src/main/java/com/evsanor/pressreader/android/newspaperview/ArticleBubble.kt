/*
 * Draws an article's unread-count badge onto a page canvas and answers page-region queries from
 * the article's rectangle. drawBubble keeps a bitmap in myBitmap and rebuilds it when the stored
 * scale or unread count differs or no bitmap exists; otherwise it reuses it. The rebuilt bitmap
 * holds a rounded body with the count and a small pointer triangle at its lower left. The badge is
 * then drawn over the right edge of the article rectangle. intersects, getRect and getArticleRef
 * expose the same rectangle and article for region lookups.
 */
package com.evsanor.pressreader.android.newspaperview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.evsanor.arkansas.android.R
import app.di2.AppContainer
import app.issue.Article
import kotlin.math.ceil
import kotlin.math.sqrt
import logging.Logger2 as Logger
import utils.AccountUtils
import widget.Bubble

class ArticleBubble(article: Article) : Bubble(article), PageRegion {
    override fun drawBubble(canvas: Canvas, x: Float, y: Float, scale: Float, dpi: Float, showBubble: Boolean, prevDpi: Float): RectF? {
        val unread = unread
        // With nothing unread nothing is drawn; every path returns null, so callers never get a
        // hit rectangle from here.
        if (unread == 0) return null
        // The draw label lets an empty size or a failed allocation abandon only the rebuild, while
        // the code after the block still runs.
        if (lastScale != scale || lastUnread != unread || myBitmap == null) run draw@{
            val k = scale / dpi
            val r = 4 * k * AccountUtils.density
            // Example: with k = 1 and density 2, r = 8, and the corner radius innerR = r / √2 ≈
            // 5.66.
            val innerR = sqrt((r * r / 2).toDouble()).toFloat()
            val fontSize = AppContainer.getInstance().context.getResources().getDimension(R.dimen.bubble_text_size).toInt() * k
            val q = unread.toString()
            val p = Bubble.textPaint
            p.setTextSize(fontSize)
            val rText = Rect()
            p.getTextBounds(q, 0, q.length, rText)
            // A narrow text box is widened to a square, so a single digit gets a round badge
            // rather than a thin one.
            if (rText.width() < rText.height()) {
                rText.right = rText.left + rText.height()
            }
            val doubleR = r * 2
            // The badge is the text plus r padding on each side, plus one more r at the bottom for
            // the pointer.
            val rect = RectF(0f, 0f, rText.width() + doubleR, rText.height() + doubleR + r)
            // The old bitmap is recycled first; if the allocation below fails, myBitmap stays null
            // and the next call tries again.
            if (myBitmap != null) {
                myBitmap!!.recycle()
                myBitmap = null
            }

            try {
                val w = ceil(rect.width().toDouble()).toInt()
                val h = ceil(rect.height().toDouble()).toInt()
                // A zero or tiny scale can round the size below one pixel, and Bitmap.createBitmap
                // rejects such sizes.
                if (w < 1 || h < 1) {
                    return@draw
                }

                myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                lastScale = k
                lastUnread = unread
            } catch (throwable: Throwable) {
                Logger.log(throwable)
                return@draw
            }

            val bubbleCanvas = Canvas(myBitmap)
            //draw bubble
            val path = Path()
            // The rounded body stops r short of the bottom, which leaves the strip where the
            // pointer is drawn.
            path.addRoundRect(RectF(0f, 0f, rect.width(), rect.height() - r), innerR, innerR, Path.Direction.CCW)
            //draw angle
            path.moveTo(0f, rect.height() - doubleR)
            path.lineTo(0f, rect.height())
            path.lineTo(r, rect.height() - r)
            path.close()
            val article = mArticle
            // The highlight paint marks an article whose current count is above its seen count.
            bubbleCanvas.drawPath(path, if (article.currentCount > article.seenCount) Bubble.highlightPaint else Bubble.defaultPaint)
            bubbleCanvas.drawText(q, rect.width() / 2, r + rText.height(), p)
            bubbleCanvas.save()
        }
        val bubble = myBitmap
        if (bubble != null) {
            val rect = mRect
            if (rect != null) {
                // The bitmap is centred on the rectangle's right edge, and its bottom sits on the
                // rectangle's top, in scaled page coordinates plus the x/y offset.
                canvas.drawBitmap(bubble, rect.right * scale + x - bubble.width / 2, rect.top * scale + y - bubble.height, null)
            }
        }
        return null
    }

    override fun intersects(canvasRect: RectF, dpi: Float): Boolean {
        // intersect changes only the temporary rectangle; just its boolean result is used.
        return RectF(mRect.left * dpi, mRect.top * dpi, mRect.right * dpi, mRect.bottom * dpi).intersect(canvasRect)
    }

    override fun getArticleRef(): Any {
        return mArticle
    }

    override fun getRect(): RectF {
        return mRect
    }
}
