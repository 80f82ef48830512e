/*
 * Binds a continue-reading feed item. A click on the whole row opens the item's section through
 * FeedItemClickListener. The title shows a localized sentence with the section title inserted, in
 * bold and tinted with the theme's colorOnSecondary. The color span is resolved once per holder
 * and reused on every bind.
 */
package app.articlepreview

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import app.articledetails.DisplayMode
import listeners.ArticleListener
import feed.ContinueReadingModel
import lq.Article
import layout.ArticlePreviewLayoutManager

/**
 * Home feed item that offers to continue reading more of a section.
 */
class ContinueReadingViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)

    private val boldSpan = StyleSpan(Typeface.BOLD)
    private val colorSpan: ForegroundColorSpan

    /**
     * Resolves the theme color once, so every bind reuses the same span.
     */
    init {
        val typedValue = TypedValue()
        itemView.context.theme.resolveAttribute(R.attr.colorOnSecondary, typedValue, true)
        @ColorInt val color = typedValue.data
        colorSpan = ForegroundColorSpan(color)
    }

    override fun recycle() {
    }

    override fun bind(
        service: Service,
        article: Article,
        listener: ArticleListener,
        articleBinder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // Throws ClassCastException if the adapter hands this holder any other Article type.
        val model = article as ContinueReadingModel
        itemView.setOnClickListener(FeedItemClickListener(listener, model))

        val title = model.section.title

        val text = itemView.context.getString(R.string.article_homefeed_section_continue_more)

        // The bold range starts where the placeholder sits in the unformatted string. This assumes
        // the first '%' begins a two-character placeholder: for "More in %s" and title "World",
        // start is 8 and the bold range is 8..13.
        val start = text.indexOf('%')
        val content = SpannableStringBuilder(text.format(title))
        content.setSpan(boldSpan, start, start + title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Colors the whole formatted sentence: in the example, 10 + 5 - 2 = 13, the full length of
        // "More in World".
        content.setSpan(
            colorSpan,
            0,
            text.length + title.length - 2 /* minus the two characters of the placeholder */,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        titleView.setText(content, TextView.BufferType.SPANNABLE)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
