/*
 * Fills a three-slot row item from an ArticlePreviewModel, after a cast that throws for any other
 * Article type. article1 is bound through ArticleBinder.bindArticleWithSize with size 10, and
 * article2 and article3 are bound through bindArticle. Every slot passes its item's layoutParams,
 * and recycle does nothing.
 */
package br

import android.view.View
import android.view.ViewGroup
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import app.articledetails.DisplayMode
import lq.Article
import lq.ArticlePreviewModel
import cards.ArticleCardBinder
import listeners.ArticleListener

internal class ArticleTrioTenHolder(itemView: View) : BaseViewHolder(itemView) {
  override fun bind(service: Service, model: Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
    val model: ArticlePreviewModel = model as ArticlePreviewModel

    val articleTemplate = itemView.findViewById<ViewGroup>(R.id.article1)
    val items = model.items
    // The item is read inside let, so a missing slot skips it. A present slot beyond the list's
    // size throws IndexOutOfBoundsException.
    articleTemplate?.let {
      ArticleBinder.bindArticleWithSize(listener, it, items[0].article, 10, items[0].layoutParams)
    }

    val articleTemplate2 = itemView.findViewById<ViewGroup>(R.id.article2)
    articleTemplate2?.let {
      ArticleBinder.bindArticle(listener, it, items[1].article, items[1].layoutParams)
    }

    val articleTemplate3 = itemView.findViewById<ViewGroup>(R.id.article3)
    articleTemplate3?.let {
      ArticleBinder.bindArticle(listener, it, items[2].article, items[2].layoutParams)
    }
  }

  override fun recycle() {
    //Empty
  }

  companion object {
    const val DEFAULT_VALUE = 0
  }
}
