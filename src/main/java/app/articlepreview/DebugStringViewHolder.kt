package app.articlepreview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.articledetails.DisplayMode
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article
import lq.RawBlock

/**
 * Shows a feed block as its text, for looking at what the server sent.
 */
class DebugStringViewHolder(view: View) : BaseViewHolder(view) {

    private val textView: TextView = TextView(view.context).also { (view as ViewGroup).addView(it) }

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // A raw block shows the JSON it came as; any other row its title.
        textView.text = if (model is RawBlock) model.text else model.title
    }

    override fun recycle() {
        textView.text = null
    }
}
