package app.articlepreview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.issue.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.arkansas.android.R
import listeners.ArticleListener
import lq.ArticleItem

/**
 * Fills an article template (a card, or one slot of a multi-article row) from an article.
 *
 * The rows hand over the slot's layout state and a number for the slot's card (its size, style or
 * layout, by the row). The tree has no card templates yet, so every slot gets the same card: the
 * article's title, and a tap that opens the article.
 */
object ArticleBinder {

    // The one binder, for callers that hold it as a value.
    val shared: ArticleBinder
        get() = this

    fun bind(
        listener: ArticleListener,
        view: View,
        article: Article,
        layoutParams: ArticleItem.ArticleLayoutParams?
    ) {
        if (view is ViewGroup) {
            titleView(view).text = article.getTitle()
        }
        // Rows that open something else set their own listener after this.
        view.setOnClickListener { listener.onArticleClick(article) }
    }

    fun bindArticle(
        listener: ArticleListener,
        template: ViewGroup,
        article: Article,
        thumbnail: ArticleItem.ArticleLayoutParams?
    ) = bind(listener, template, article, thumbnail)

    fun bindArticleWithSize(
        listener: ArticleListener,
        template: ViewGroup,
        article: Article,
        size: Int,
        thumbnail: ArticleItem.ArticleLayoutParams?
    ) = bind(listener, template, article, thumbnail)

    fun bindWithStyle(
        listener: ArticleListener,
        view: ViewGroup,
        article: Article,
        style: Int,
        layoutParams: ArticleItem.ArticleLayoutParams?
    ) = bind(listener, view, article, layoutParams)

    fun bindArticleWithLayout(
        listener: ArticleListener,
        view: ViewGroup,
        article: Article,
        layout: Int,
        options: ArticleItem.ArticleLayoutParams?
    ) = bind(listener, view, article, options)

    // An empty slot gets its title view once; a reused slot keeps it.
    /**
     * A catalogue title's name in a toolbar: its display title, else its name. The entry comes from
     * the catalogue of service, which names it the same way for every service.
     */
    fun bindTitle(service: Service?, entry: CatalogEntry, view: TextView) {
        view.text = entry.title?.takeIf { it.isNotEmpty() } ?: entry.name.orEmpty()
    }

    private fun titleView(slot: ViewGroup): TextView {
        slot.findViewById<TextView>(R.id.title)?.let { return it }
        val title = TextView(slot.context)
        title.id = R.id.title
        slot.addView(title)
        return title
    }
}
