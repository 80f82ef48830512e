/*
 * Runs the work for a page change in the article pager. It stops the outgoing page's evleNix and
 * switches to the new page's view. It then re-registers the article with the ad framework, which
 * may show an interstitial. It also rewires the overlay click, clears the navigation flag, reports
 * the swipe to analytics and reapplies any translation. Each step reads the fragment's and view
 * model's current state, so the view model's article must already be the new one.
 */
package app.article

import app.ads.Advertisement
import ads.AdKind
import ads.AdPlacementKind
import app.articledetails.DisplayMode
import app.di2.AppContainer
import app.accounts.authorization.AuthorizationViewModel
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import databinding.ArticleDetailsBinding
import articles.ArticleViewMode

class ArticleChangeTask(
    val fragment: ArticleFragment,
    val binding: ArticleDetailsBinding,
    val event: String,
    val startX: Int,
    val endX: Int
) : Runnable {

    override fun run() {
        fragment.run {
            // This must run before articleDetailsView is reassigned, because afterwards the field
            // points at the new page and the old page's evleNix would never be stopped.
            articleDetailsView?.evleNix?.stop()

            // If no child of the pager carries the article's viewTag, this is null, and the later
            // ?. steps on the view are skipped.
            articleDetailsView =
                binding.pager.findViewWithTag<ArticleDetailsView>(viewModel.article.viewTag)
            // Fall back to the stored id, then to a hash of the article's text block
            val articleId = viewModel.article.articleId ?: viewModel.article.fallbackId
            ?: viewModel.article.findTextBlock(true)?.text.hashCode().toString()

            // The framework is reset before setArticle, and canShow is asked only after the new
            // article id is registered.
            viewModel.advertisementFramework.reset()
            viewModel.advertisementFramework.setArticle(
                AdPlacementKind.ARTICLE,
                articleId
            )
            (if (viewModel.advertisementFramework.canShow(AdPlacementKind.ARTICLE)) {
                // The stored value is cast to a nullable interstitial, so a missing entry yields
                // null and showBanner is not called.
                AppContainer
                    .getInstance().settingsHolder
                    .get(AdPlacementKind.ARTICLE, AdKind.INTERSTITIAL) as Advertisement.Interstitial?
            } else null)?.also { advertisement ->
                showBanner(advertisement)
            }

            articleDetailsView?.evleNix?.apply {
                startTime = System.currentTimeMillis()
                val currentArticle = viewModel.article
                articlePagerDelegate?.setCurrentArticle(currentArticle)
            }

            // Kind 0 makes the overlay show newspaper info for whatever article the view model
            // holds when it is clicked.
            binding.overlayButton.setOnClickListener(ClickDispatchListener(this@run, 0))


            articleDetailsView?.apply {
                setupCoordinator(binding.coordinator)
            }

            // The Next and Previous page listeners set this before moving the pager; clearing it
            // here limits the flag to one page change.
            if (isNavigation) {
                isNavigation = false
            }

            viewModel.run {
                // A swipe from startX 300 to endX 100 gives "left"; equal values fall to "right".
                val direction = if (startX > endX) {
                    "left"
                } else {
                    "right"
                }

                val currentArticle = viewModel.article
                val isAuthorized = provider is AuthorizationViewModel
                // If the article is not in the list, indexOf gives -1. Both -1 and 0 leave
                // previousItem null.
                val position = getArticles().indexOf(currentArticle)
                val previousItem = if (position > 0) {
                    getArticles()[position - 1]
                } else {
                    null
                }
                analyticsService.trackArticleChange(
                    event,
                    direction,
                    currentArticle,
                    previousItem,
                    isAuthorized
                )
            }

            val translation = getTranslation()
            // A chosen translation is reused only when it was made for this article's articleId.
            // Otherwise text view mode falls back to the stored auto-translation for the article's
            // cache key, and other modes get none.
            if (translatedArticleId != null && translatedArticleId == viewModel.article.articleId
                && translation != null
            ) {
                articleDetailsView?.applyTranslation(translation)
            } else if (getArticleMode() == DisplayMode.TextView) {
                viewModel.run {
                    autoTranslationRepository.findTranslation(
                        article.cacheKey, ArticleViewMode.ARTICLE_DETAILS
                    )
                }?.also { autoTranslation ->
                    articleDetailsView?.applyTranslation(autoTranslation)
                }
            }
        }
    }
}
