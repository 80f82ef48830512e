package widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.di2.AppContainer
import app.issue.Article
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.PageRegion

/**
 * A count badge over an article on its page. The subclass draws the badge into myBitmap, which
 * is kept until the scale or the count changes (lastScale, lastUnread).
 */
abstract class Bubble(article: Article) : PageRegion {
    val mArticle: Article = article

    // The article's extent on its page in page units; the badge sits on its top right corner.
    val mRect: RectF = RectF().also { bounds ->
        for (rect in BaseRenderView.articleRects(article)) {
            bounds.union(rect.toRectF(1f))
        }
    }

    /** The number shown; 0 hides the badge. */
    val unread: Int
        get() = mArticle.commentCount

    var lastScale = 0f
    var lastUnread = 0
    var myBitmap: Bitmap? = null

    abstract fun drawBubble(canvas: Canvas, x: Float, y: Float, scale: Float, dpi: Float, showBubble: Boolean, prevDpi: Float): RectF?

    abstract fun intersects(canvasRect: RectF, dpi: Float): Boolean

    abstract fun getArticleRef(): Any

    abstract fun getRect(): RectF

    // The overlay handles bubbles as page regions.
    override fun getBounds(): RectF = getRect()

    override fun isVisible(mask: RectF, scale: Float): Boolean = intersects(mask, scale)

    override fun draw(canvas: Canvas, x: Float, y: Float, scale: Float, zoom: Float, selected: Boolean, pulse: Float): RectF? =
        drawBubble(canvas, x, y, scale, zoom, selected, pulse)

    companion object {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // Text is drawn at the badge's horizontal centre.
            textAlign = Paint.Align.CENTER
        }

        // New activity since the reader last looked.
        val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(AppContainer.getInstance().context, R.color.colorAccent)
        }

        val defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
        }
    }
}
