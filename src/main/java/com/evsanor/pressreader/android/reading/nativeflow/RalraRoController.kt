/*
 * Drives the native article reading screen by holding the current article and its service, binding
 * the tools block, details view and page preview to them, and turning listener events into popup,
 * reader, bookmark, newspaper-download and translation actions. Views are reached through supplier
 * functions, so each call sees whatever view exists at that moment, and each use tolerates a null
 * view. An ArticlePopupPresenter built in init calls back into this controller through a
 * RalraRoAdapter. showArticle or setCurrentArticle must run before any handler that reads
 * currentArticle.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import android.widget.Toast
import app.articledetails.ArticleActionObserver
import app.articledetails.ArticleDownloadCallback
import app.articledetails.ArticleToolsListener
import app.articledetails.DisplayMode
import app.billing.FunctionConsumer
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import app.di2.AppContainer
import app.homefeed2.ArticleCollectionProvider
import app.homefeed2.FeedDataSource
import app.issue.Article
import app.session3.ArticleEvent
import app.translation.EditBookmarkDialog
import app.translation.TranslationLanguagePicker
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import language.LanguageModel
import navigation.ActivityHelper
import session.CurrentSession
import reader.BaseFragment
import services.ServiceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import events.EventBus
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.util.Locale

abstract class RalraRoController(
        internal val fragment: BaseFragment,
        val articleDetailsView : () -> ArticleDetailsView?,
        private val articleToolsBlock : () -> ArticleToolsBlock?,
        val articleDataHolder: FeedDataSource?,
        private val animatedPagePreview: () -> AnimatedPagePreview?) : ArticleDetailsView.Listener
{
    // Set only in setCurrentArticle; reading it earlier throws.
    internal lateinit var currentArticle: Article
    // Starts as the session's current service and is replaced in setCurrentArticle by a lookup on
    // the article issue's service name.
    internal var service: Service?
    internal val articleActions: ArticlePopupPresenter

    init
    {
        service = CurrentSession.currentService()

        val presenter = ArticlePopupPresenter(fragment.activity)
        presenter.service = CurrentSession.currentService()
        presenter.callbacks = RalraRoAdapter(this)
        // Only a data source that is also an ArticleCollectionProvider supplies its owner's issue
        // as the presenter's library item; otherwise the library item is left unset.
        if (articleDataHolder is ArticleCollectionProvider)
        {
            val newspaperModel = (articleDataHolder as ArticleCollectionProvider).owner.issue
            presenter.libraryItem = newspaperModel
        }

        articleActions = presenter
    }

    // Shows the preview for the article's page when both issue and service are known, otherwise
    // fades the preview to GONE; an article with issue and service but no page leaves the preview
    // untouched.
    fun updatePagePreview(service: Service?, article: Article)
    {
        animatedPagePreview()?.also {
            val issue = article.issue
            if (issue != null && service != null)
            {
                it.visibility
                article.page?.let { page ->
                    it.showPreview(article, issue.getPreviewUrl(page.number, service), false, false)
                }
            }
            else
                it.animateVisibility(View.GONE, 0, 1.0f, 0.0f)
        }
    }

    fun setCurrentArticle(article: Article)
    {
        currentArticle = article
        // serviceName stays null when the issue or its data is missing, and that null is passed on
        // to findService.
        var serviceName: String? = null
        if (article.issue?.issueData != null)
            serviceName = article.issue?.issueData?.serviceName
        service = AppContainer.instance.appProvider.findService(serviceName)
        // Tells the data source which article is selected so it can track it.
        articleDataHolder?.onArticleSelected(article)
    }

    override fun onBackRequested()
    {
        fragment.popBackStack(0, null)
    }

    override fun onToolbarRefresh()
    {
        // Requests text mode only when the details view is in TextView mode; a missing view counts
        // as not text mode.
        articleActions.openArticleInReader(currentArticle, null, articleDetailsView()?.mode == DisplayMode.TextView)
    }

    override fun onItemClick(tag: Int, position: Int, controllerInfo: View, data: Article)
    {
        articleDetailsView()
        articleActions.showArticlePopup(tag, position, controllerInfo, data, false)
    }

    override fun onBackPressed()
    {
        fragment.popBackStack(0, null)
    }

    override fun onArticleChanged(article: Article?)
    {
        article?.let {
            articleActions.openArticleInReader(it, null, articleDetailsView()?.mode == DisplayMode.TextView)
        }
    }

    override fun onArticleUpdated(article: Article)
    {
        // Only updates for the displayed article refresh the preview, and they use the app
        // provider's service instead of the per-article service field.
        if (currentArticle.id == article.id)
        {
            updatePagePreview(AppContainer.instance.appProvider.service, article)
        }
    }

    override fun onReadRequested()
    {
        showTranslationOptions(currentArticle)
    }

    fun showArticle(article: Article)
    {
        // Must run first: it sets the service that the details view bind and the preview below
        // depend on.
        setCurrentArticle(article)

        val toolsArticle = article
        articleToolsBlock()?.apply {
            bind(article, true, ArticleToolsListener(toolsArticle, this@RalraRoController))
        }

        articleDetailsView()?.apply {
            setListener(this@RalraRoController)
            // Keeps the view's current mode and passes null for language, options and translation
            // request.
            bind(article, service, null, null, mode, null)
        }

        updatePagePreview(service, article)
    }

    // Without an authorized session service, the user is sent to sign-in; otherwise a non-null
    // article is bookmarked through the edit dialog when bookmarks are enabled, or directly
    // through ServiceHelper. An authorized call with a null article does nothing.
    fun openArticleOrSubscribe(data: Article?)
    {
        val service = CurrentSession.currentService()
        if (service != null && ServiceHelper.isAuthorized(service))
        {
            if (data != null)
            {
                if (AppContainer.instance.appConfiguration.bookmarks.enabled)
                {
                    articleDetailsView()?.let {
                        val context = it.context
                        if(context != null)
                            // The dialog gets a copy of the article's collections as a HashSet.
                            EditBookmarkDialog(context, service,
                                    null, HashSet(data.collections), data).show()
                    }
                }
                else
                {
                    // An ArticleEvent is posted both in the success block and on error, so
                    // listeners hear about the article either way; on error a network error toast
                    // is also shown on the main thread.
                    ServiceHelper.bookmarkArticle(service, data) {
                        EventBus.instance.post(ArticleEvent(data)) }

                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ConsumerSingleObserver<Any>(
                                ArticleActionObserver(),
                                FunctionConsumer(2) {

                                    EventBus.instance.post(ArticleEvent(data))
                                    articleDetailsView()?.let {
                                        Toast.makeText(it.context, R.string.error_network_error, Toast.LENGTH_SHORT)
                                                .show()
                                    } ?: Unit
                                }))
                }
            }
        }
        else
        {

            articleDetailsView()?.let {
                ActivityHelper.showSignIn(AppContainer.instance.navigationController, it.context)
            }
        }

    }

    // Opens the article's newspaper issue with notice, keep-open and forced reload, passing the
    // title and page number (0 when the page is missing); nothing happens when the article or its
    // issue is null.
    fun showNewspaperInfo(article: Article?)
    {
        article?.let {
            val issue = article.issue

            var downloadInfo :DownloadPresenter.PresentationState? = null
            if (issue != null)
            {
                val newspaperInfo = NewspaperInfo.create(issue.year, issue.date)
                newspaperInfo.articleTitle = article.title?.text
                newspaperInfo.pageNumber = article.page?.number ?: 0
                downloadInfo = DownloadPresenter.PresentationState(newspaperInfo)
            }

            downloadInfo?.apply {
                showNotice = true
                keepOpen = true
                forceReload = true
                OpenNewspaperHelper.downloadAndOpen(fragment.activityAsBase, this, null)
            }
        }
    }

    fun showTranslationOptions(article: Article?)
    {
        // The picker is shown only when both the details view and the article's language exist.
        articleDetailsView()?.let { displayMode ->
            article?.language?.let { iso ->
                val context = displayMode.context
                // An original-language entry is built only when the view shows a translation into
                // another language; for an article in "de" shown in "en", the entry is "de" named
                // like "German (…)" with the show-original text in the brackets.
                val articleItem:  LanguageModel.ArticleItem? = displayMode.translatedLanguageIso?.takeIf {
                    articleLanguage -> articleLanguage != iso}?.let {
                    val displayedName = Locale(iso).displayName +
                            String.format(" (%s)", context.getString(R.string.show_original))
                        LanguageModel.ArticleItem(iso, displayedName)
                }

                val dialogBuilder = TranslationLanguagePicker(context, articleItem)
                dialogBuilder.styleResId = R.style.Theme_Pressreader_Info_Dialog_Alert
                dialogBuilder.document = article
                dialogBuilder.viewMode = displayMode.mode
                dialogBuilder.publication = article?.issue?.issueData
                // The original-language item is wrapped in a Ref.ObjectRef, whose element field
                // the callback can read or replace.
                dialogBuilder.listener = ArticleDownloadCallback(this, article, kotlin.jvm.internal.Ref.ObjectRef<LanguageModel.ArticleItem?>().also { it.element = articleItem }, iso, context)
                dialogBuilder.showTranslationDialog()
            }
        }
    }
}
