package app.articlepreview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.articledetails.DisplayMode
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article
import lq.ArticleItem

/**
 * A home feed row that names the section its article came in; a tap opens the section.
 */
class SectionViewHolder(view: View) : BaseViewHolder(view) {

    // The section layout may come without a title view; one is added then.
    private val titleView: TextView = view.findViewById(R.id.title)
        ?: TextView(view.context).also {
            it.id = R.id.title
            (view as ViewGroup).addView(it)
        }

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        val section = (model as? ArticleItem)?.section ?: (model as? cards.SectionHeaderCard)?.section
        titleView.text = section?.title ?: model.title
        if (section != null) {
            itemView.setOnClickListener { listener.onSectionSelected(section) }
        } else {
            itemView.setOnClickListener(null)
        }
    }
}
