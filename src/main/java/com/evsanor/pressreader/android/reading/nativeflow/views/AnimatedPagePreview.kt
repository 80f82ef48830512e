package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.issue.Article
import cards.ArticleCardBinder
import com.bumptech.glide.Glide

/**
 * The small image of the printed page the reader is on, shown over the article flow. When the page
 * changes it slides in from the side the reader moves to (forward: from the right).
 */
class AnimatedPagePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val image = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
    }

    /** Pages of a downloaded issue are drawn from its PDF document rather than the server. */
    private var pdfDocumentController: ArticleCardBinder? = null

    /** The page shown now; the same page again does not animate. */
    private var shownUrl: String? = null

    init {
        addView(image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setPdfDocumentController(controller: ArticleCardBinder?) {
        pdfDocumentController = controller
    }

    /** Shows the page at url for article; animate slides it in from the side forward names. */
    fun update(article: Article?, url: String?, forward: Boolean, animate: Boolean) {
        if (!url.isNullOrEmpty() && url != shownUrl) {
            shownUrl = url
            Glide.with(this).load(url).into(image)
        }
        if (visibility == View.VISIBLE) {
            animateVisibility(View.VISIBLE, if (animate) ANIMATION_MS else 0, alpha, 1f)
        }
        if (visibility != View.VISIBLE) {
            animateVisibility(View.VISIBLE, if (animate) ANIMATION_MS else 0, 0f, 1f)
        } else if (animate) {
            val width = width.toFloat()
            image.translationX = if (forward) width else -width
            image.animate().translationX(0f).setDuration(ANIMATION_MS).start()
        }
    }

    fun showPreview(article: Article?, url: String?, forward: Boolean, animate: Boolean) =
        update(article, url, forward, animate)

    // The issue text flow's name: the page of the reader's article, slid in unless skipped.
    fun showArticle(article: Article?, url: String?, forward: Boolean, skipAnimation: Boolean) =
        update(article, url, forward, !skipAnimation)

    fun show(article: Article?, url: String?, forward: Boolean, animate: Boolean) =
        update(article, url, forward, animate)

    /** Fades the preview out (the article has no printed page to show). */
    fun hide() {
        if (visibility != View.GONE) {
            animateVisibility(View.GONE, ANIMATION_MS, 1f, 0f)
        }
    }

    /** visible false fades the preview out instead of showing the page. */
    fun showPage(article: Article?, url: String?, visible: Boolean, animate: Boolean) {
        if (visible) {
            update(article, url, true, animate)
        } else {
            animateVisibility(View.GONE, if (animate) ANIMATION_MS else 0, 1f, 0f)
        }
    }

    /** Fades alpha from fromAlpha to toAlpha over duration ms and leaves the view at visibility. */
    fun animateVisibility(visibility: Int, duration: Long, fromAlpha: Float, toAlpha: Float) {
        animate().cancel()
        alpha = fromAlpha
        super.setVisibility(View.VISIBLE)
        animate().alpha(toAlpha).setDuration(duration).withEndAction {
            super.setVisibility(visibility)
            alpha = 1f
        }.start()
    }

    companion object {
        private const val ANIMATION_MS = 300L
    }
}
