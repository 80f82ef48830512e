/*
 * Binds an article preview card whose title and summary share a four-line budget, with image,
 * video and audio display turned off. `bind` first works out the text width from the card width,
 * the image width and the margins. It then runs the superclass bind and measures the title at that
 * width with a StaticLayout to count its lines. The title is capped at four lines and the summary
 * gets whatever is left. Finally a TitleLayoutChangeListener with a fresh shared layout state, and
 * a LayoutListenerDetacher, are attached to the summary.
 */
package app.articlepreview

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import cards.ArticleCardBinder
import lq.ArticleItem
import app.articledetails.DisplayMode
import app.issue.Picture
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager
import app.layout.ArticlePreviewUtils
import com.evsanor.arkansas.android.R
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

public class ArticlePreviewViewHolder(
    view: View,
) : ArticleCardViewHolder2(view) {

    //region [Variable]-------------------------------------------------------------
    public override fun canShowImage(): Boolean = false

    public override fun canShowVideo(): Boolean = false

    public override fun canShowAudio(): Boolean = false

    private val hasFooter: Boolean = true

    /**
     * Width in pixels used to measure the title; it is set only when `imageView` is present,
     * otherwise it keeps the value from an earlier bind (initially 0).
     */
    private var textWidth: Int = 0

    /**
     * Ignores `index` and `bestImage` and returns the image view's current params, or null when
     * there is no image view.
     */
    public override fun getImageLayoutParams(
        index: Int,
        bestImage: Picture,
    ): ViewGroup.LayoutParams? = imageView?.layoutParams
    //endregion

    internal var titleLayoutListener: TitleLayoutChangeListener? = null

    //region [Methods]-------------------------------------------------------------
    override fun recycle() {
        super.recycle()

        // Runs after the superclass recycle so the title's preview styling is cleared before the
        // holder is reused.
        ArticlePreviewUtils.clearStyle(title)
    }

    override fun bind(
        articleCardView: ArticleItem,
        listener: ArticleListener,
        binder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode,
    ) {
        imageView?.let {
            // Text width is the card width minus the image view width, the
            // parent's left margin and the horizontal margin on both sides
            val h = it.parent as ViewGroup
            val hParams = h.layoutParams as ViewGroup.MarginLayoutParams
            val params = it.layoutParams as ViewGroup.MarginLayoutParams

            val midMargin = itemView.resources.
            getDimensionPixelOffset(R.dimen.feed_horizontal_margin)

            // Example: card width 1080, image width 300, parent left margin 40 and horizontal
            // margin 24 give 1080 - 300 - 40 - 48 = 692.
            textWidth = articleCardView.width - params.width -
                    hParams.leftMargin - (midMargin * 2)

            // StaticLayout rejects a negative width, so a card narrower than the image plus
            // margins is measured at width 0.
            if (textWidth < 0) textWidth = 0
        }

        super.bind(
            articleCardView = articleCardView,
            listener = listener,
            binder = binder,
            layoutManager = articlePreviewLayoutManager,
            mode = mode,
        )

        // Measure the title with its own StaticLayout so that title and summary
        // together take at most 4 lines.
        val articleContent = articleCardView.article
        val articleImageRef = articleContent.getTitle(true)

        // A missing title is measured as empty text instead of stopping the bind.
        val text = articleImageRef?.text ?: ""
        val paint = title.paint
        // Uses the title's own paint, so line breaks match the rendered title as long as
        // `textWidth` matches its real width.
        val layout = StaticLayout(
            text,
            paint,
            textWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            1f,
            true
        )

        val numLines = layout.lineCount
        // Example: a 3-line title keeps 3 lines and the summary gets 1; a 6-line title is capped
        // at 4 and the summary gets max(0, -2) = 0.
        title.maxLines = min(4, numLines)

        summary?.let {
            it.maxLines = max(0, 4 - numLines)
            it.visibility = View.VISIBLE

            ArticlePreviewUtils.resetStyle(it)
            ArticleCardViewHolder2.bindSummary(it, articleContent)

            // A new state object per bind, so the listener compares bounds only against layouts
            // from this bind.
            val titleLayoutState = Ref.ObjectRef<TitleLayoutState>().apply {
                element = TitleLayoutState(0)
            }

            titleLayoutListener = TitleLayoutChangeListener(
                titleLayoutState,
                this,
                articleCardView
            )

            // The listener is also kept in `titleLayoutListener`; the detacher receives this
            // holder.
            it.addOnLayoutChangeListener(titleLayoutListener)
            it.addOnAttachStateChangeListener(LayoutListenerDetacher(this))
        }
    }

    public companion object {
        public const val NO_OFFSET: Int = 0
    }
    //endregion
}
