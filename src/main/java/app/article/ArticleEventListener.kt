package app.article

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import app.di2.AppContainer
import app.issues.BaseActivity
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.homefeed2.FeedDataSource
import app.issue.Article
import app.translation.EditBookmarkDialog
import app.translation.TranslationLanguagePicker
import app.articledetails.DisplayMode
import app.search.SearchQuery
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.common.Resource
import session.CurrentSession

/**
 * What the article pager does for its pages: the details views and the tools bar report here,
 * and it shares, files, opens menus and navigates on their behalf. The views are read through
 * providers, since the pager replaces them as the reader swipes.
 */
class ArticleEventListener(
    val fragment: ArticleFragment,
    val detailsViewProvider: () -> ArticleDetailsView?,
    val toolbarProvider: () -> Toolbar,
    val provider: FeedDataSource,
    val bottomToolbarProvider: () -> FrameLayout,
) : ArticleDetailsView.ArticleListener {

    // Created once connected, since it needs the activity.
    var articleActions: ArticlePopupPresenter? = null

    fun connect(article: Article) {
        articleActions = ArticlePopupPresenter(fragment.requireActivity()).apply {
            service = ArticlePopupPresenter.getService(article)
            callbacks = menuCallbacks()
        }
    }

    // What the article menu asks of the pager: the page's mode, and the translation choice it
    // opens alongside the menu (as the flow router's menu does).
    private fun menuCallbacks() = object : ArticlePopupPresenter.PopupCallbacks {
        override fun getSharedObject(): Any? = null
        override fun getViewMode() = detailsViewProvider()?.mode ?: DisplayMode.None
        override fun attachArticleView(view: View, article: Article) {
            TranslationLanguagePicker(fragment.requireContext(), null).apply {
                document = article
                viewMode = getViewMode()
                listener = TranslationLanguagePicker.LanguageSelectedListener { fragment.applyTranslation(it) }
            }.showTranslationDialog()
        }
        override fun setTitle(articleTitle: String) = Unit
        override fun applyPageInfo(searchQuery: SearchQuery) = Unit
        override fun addToFavorites(article: Article) = showNewspaperInfo(article)
        override fun removeFromFavorites(article: Article) = Unit
    }

    // The older pager's name for connect.
    fun setCurrentArticle(article: Article) = connect(article)

    fun share(article: Article) {
        val service = ArticlePopupPresenter.getService(article) ?: return
        AppContainer.getInstance().pushHolder.shareArticle(fragment.requireActivity(), service, article)
    }

    /** Opens the label picker for the article; it needs a signed-in service to file it under. */
    fun bookmark(article: Article) {
        val service = CurrentSession.currentService() ?: return
        if (!AppContainer.getInstance().appConfiguration.bookmarks.enabled) {
            return
        }
        EditBookmarkDialog(fragment.requireContext(), service, null, HashSet(article.collections), article).show()
    }

    /**
     * The article's issue opened at the article's page (the pager's overlay button); an article
     * without an issue opens nothing.
     */
    fun showNewspaperInfo(article: Article?) {
        val issue = article?.issue ?: return
        // The title's code is the id's first four characters (year); fromJson puts the newspaper's name in cid.
        val info = NewspaperInfo.create(issue.year, issue.date).apply {
            articleTitle = article.getTitle()
            pageNumber = article.page?.number ?: 0
        }
        val presentation = DownloadPresenter.PresentationState(info).apply {
            showNotice = true
            keepOpen = true
            forceReload = true
        }
        OpenNewspaperHelper.downloadAndOpen(fragment.requireActivity() as BaseActivity, presentation, null)
    }

    fun showMoreMenu(x: Int, y: Int, anchor: View, article: Article) {
        articleActions?.showArticlePopup(x, y, anchor, article, true)
    }

    override fun onArticleSelected(articleComposite: Article) {
        provider.onArticleSelected(articleComposite)
    }

    override fun onArticleDismissed(articleComposite: Article) {
        fragment.routerFragment?.goBack()
    }

    override fun onHashtagSelected(section: HomeFeedSection) {
        AppContainer.getInstance().activityHelper.openSection(fragment.routerFragment, section)
    }

    override fun onArticleMenu(articleComposite: Article, x: Int, y: Int, sender: View) {
        showMoreMenu(x, y, sender, articleComposite)
    }

    // The details view reloads its own article; the pager only makes sure its menu follows the
    // article again.
    override fun onRetry() {
        if (fragment.viewModel.hasArticle()) {
            connect(fragment.viewModel.article)
        }
    }

    // The details view shows the new saved state itself.
    override fun onBookmarkToggled(bookmarkState: Resource<Boolean>, articleComposite: Article) {
    }

    override fun onShare(articleComposite: Article) {
        share(articleComposite)
    }

    override fun onSignIn() {
        AppContainer.getInstance().activityHelper.openSignIn(fragment.routerFragment)
    }

    override fun onClose() {
        fragment.routerFragment?.goBack()
    }

    // Comments are shown inside the details view itself.
    override fun onOpenComments() {
    }

    override fun onOpenSource(articleComposite: Article) {
        val url = articleComposite.webUrl ?: return
        AppContainer.getInstance().activityHelper.openUrl(fragment.requireContext(), url)
    }

    override fun onSubscribe() {
        AppContainer.getInstance().activityHelper.openPurchasePage(fragment.routerFragment, null)
    }
}
