/*
 * Fills a six-slot row item from the first six entries of an ArticlePreviewModel, after a cast
 * that throws for any other Article type. article1 and article2 go through
 * ArticleBinder.bindArticleWithSize with size 9, and article3 to article6 go through bindArticle.
 * Each slot receives its item's layoutParams. Nothing is hidden, and recycle has nothing to
 * release.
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

internal class ArticleSextetHolder(itemView: View) : BaseViewHolder(itemView) {
  override fun bind(service: Service, model: Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
    val model: ArticlePreviewModel = model as ArticlePreviewModel

    val articleTemplate = itemView.findViewById<ViewGroup>(R.id.article1)
    val items = model.items
    // Each item is indexed inside let, so only slots present in the layout need a matching item.
    // With five items and all six slots present, items[5] throws IndexOutOfBoundsException.
    articleTemplate?.let {
      ArticleBinder.bindArticleWithSize(listener, it, items[0].article, 9, items[0].layoutParams)
    }

    val articleTemplate2 = itemView.findViewById<ViewGroup>(R.id.article2)
    articleTemplate2?.let {
      ArticleBinder.bindArticleWithSize(listener, it, items[1].article, 9, items[1].layoutParams)
    }

    val articleTemplate3 = itemView.findViewById<ViewGroup>(R.id.article3)
    articleTemplate3?.let {
      // From the third slot on, no size is passed.
      ArticleBinder.bindArticle(listener, it, items[2].article, items[2].layoutParams)
    }

    val articleTemplate4 = itemView.findViewById<ViewGroup>(R.id.article4)
    articleTemplate4?.let {
      ArticleBinder.bindArticle(listener, it, items[3].article, items[3].layoutParams)
    }

    val articleTemplate5 = itemView.findViewById<ViewGroup>(R.id.article5)
    articleTemplate5?.let {
      ArticleBinder.bindArticle(listener, it, items[4].article, items[4].layoutParams)
    }

    val articleTemplate6 = itemView.findViewById<ViewGroup>(R.id.article6)
    articleTemplate6?.let {
      ArticleBinder.bindArticle(listener, it, items[5].article, items[5].layoutParams)
    }
  }

  override fun recycle() {
    //Empty
  }

  companion object {
    const val DEFAULT_VALUE = 0
  }
}
