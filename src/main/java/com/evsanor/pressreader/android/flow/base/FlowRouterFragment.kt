/*
 * Hosts the stack of flow screens and acts as the hub between them. It routes display-mode
 * changes, article opening, the comments popup and the translation picker. In onAttach it assigns
 * the view-model factory first, then installs two listeners on the shared FlowViewModel, and child
 * screens reach this router through them. The first is the popup presenter's callbacks. The second
 * is the flow listener, which handles section, article, comment and back events. Mode state lives
 * in the stored publication and service, which applyMode sets; the translation picker and later
 * navigation read them.
 */
package com.evsanor.pressreader.android.flow.base

import app.issues.BaseActivity
import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.di2.AppContainer
import app.article.ArticleFragment
import articledetails.CommentsPopupListener
import app.articledetails.DisplayMode
import app.articledetails.TranslatableFragment
import app.ralraro.RalraRoFragment
import autotranslate.prompt.AutoTranslatePrompt
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.comments.handlers.CommentsLoadedConsumer
import app.common.NetworkUtils
import common.ViewConsumer
import app.di2.ComponentHolder
import utils.AccountUtils as ScreenUtils
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import tq.Comment
import com.google.gson.JsonObject
import app.catalog.IssueSource
import app.homefeed2.CollectionFactory
import app.homefeed2.HomeFeedProvider
import app.homefeed2.MonitorFeedProvider
import app.onboarding2.HomeFeedFragment
import homefeed.HomeFeedMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.issue.Article
import app.issue.Issue
import language.LanguageModel.ArticleItem
import app.issue.parse.MyLibraryItem
import listeners.ArticleListener
import modes.ModeParams
import app.monitor.MonitorInfo
import navigation.ActivityHelper
import routing.DownloadedArticleCallback
import app.flow.listeners.FlowViewModel
import app.flow.listeners.FragmentTransactionInitializer
import app.flow.listeners.LanguageChangeRunnable
import app.flow.listeners.LanguageSelectionListener
import com.evsanor.pressreader.android.oem.Main
import kotlin.jvm.internal.Ref
import app.flow.listeners.LayoutChangeListener
import app.callbacks.NativeFlowFragment
import app.callbacks.SearchFragment
import app.callbacks.TextFlowFragment
import app.search.SearchQuery
import session.CurrentSession
import app.translation.TranslationLanguagePicker
import java.util.Locale

open class FlowRouterFragment : RouterFragment() {

    /**
     * Assigned in onAttach before anything reads viewModel; the lazy delegate below reads it on
     * first access, so touching viewModel earlier throws because this lateinit is not yet
     * initialized.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    val viewModel: FlowViewModel by viewModels { viewModelProvider }

    private val disposables = CompositeDisposable()

    /**
     * Constant true, so the else-if branch in onBack is taken whenever only one fragment remains.
     */
    val backAllowed = true

    /**
     * Derived on each read from the type of the top fragment. Flow, article and text-flow screens
     * report their own mode field; any other top fragment, or none, yields null.
     */
    val currentMode: DisplayMode?
        get() {
            val fragment = topBaseFragment
            return when (fragment) {
                is FlowFragment -> fragment.currentMode
                is ArticleFragment -> fragment.articleMode
                is TextFlowFragment -> fragment.viewType
                else -> null
            }
        }

    /**
     * Scans fragments() from the end so the most recently added FlowFragment wins; returns null
     * when the stack holds none.
     */
    private val lastFlowFragment: FlowFragment?
        get() {
            for (fragment in fragments().asReversed()) {
                if (fragment is FlowFragment) {
                    return fragment
                }
            }
            return null
        }

    /**
     * Written only by applyMode in SmartFlow mode. It picks the service there and is handed to the
     * translation picker.
     */
    private var publication: MyLibraryItem ?= null

    // The main activity, when this router sits in it; its router opens articles outside the flow.
    fun getActivityAsMain(): Main? = activity as? Main

    // The app's navigator opens sections, articles and their info.
    val pageController: ActivityHelper
        get() = AppContainer.getInstance().activityHelper

    // The shared state of the flow's screens lives in the view model.
    fun sharedState(): FlowViewModel = viewModel
    /**
     * Resolved in applyMode from the stored publication's service name, or the current session
     * when no publication is stored. Section and search navigation read it, and some paths fall
     * back to the current session when it is null.
     */
    var service: Service ?= null

    /**
     * Hides the soft keyboard of whichever view has focus before handing off. A null item falls
     * back to the view model's source, so passing null reopens that source. Open dialogs are
     * closed afterwards.
     */
    fun showArticle(item: Article?, isTemp: Boolean, forceSetIssue: Boolean) {
        requireActivity().currentFocus?.let { focus ->
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focus.windowToken, 0)
        }
        viewModel.keyStore?.showArticle(item ?: viewModel.source, isTemp, forceSetIssue)
        closeDialogs()
    }

    fun applyMode(mode: DisplayMode, params: ModeParams) {
        // The lookup uses the stored publication. SmartFlow stores the new
        // publication before the service is resolved. Without a publication, the current
        // session is used.
        if (mode == DisplayMode.SmartFlow) {
            this.publication = params.publication
        }
        service = if (publication != null) {
            AppContainer.getInstance().getServiceManager().findService(publication?.serviceName)
        } else {
            CurrentSession.current()
        }
        viewModel.nativeFlow?.service = service
        // The service is resolved before this branch, so the SmartFlow case and the Bookmarks case
        // both see the service that matches the mode.
        when (mode) {
            DisplayMode.SmartFlow -> {
                val item = params.publication
                this.publication = item
                viewModel.nativeFlow?.libraryItem = item
            }
            DisplayMode.TopNews -> {
                val fragment = topBaseFragment
                // If the home feed is already on top it switches to its top mode in place;
                // otherwise dialogs are closed and home is opened fresh.
                if (fragment is HomeFeedFragment) {
                    fragment.flowDetails().show(HomeFeedMode.Top)
                } else {
                    dialogRouter?.closeDialogs()
                    AppContainer.getInstance().activityHelper.openHome(this)
                }
            }
            DisplayMode.Bookmarks -> {
                val profile = CurrentSession.current()?.userInfo?.profile
                val collection = Collection.ALL()
                val fragment = topBaseFragment
                // Bookmarks only needs the session; a failed lookup by publication is replaced by
                // the current session and pushed to the popup presenter too.
                if (service == null) {
                    service = CurrentSession.current()
                    viewModel.nativeFlow?.service = service
                }
                val fragment2 = NativeFlowFragment()
                fragment2.arguments = bundleOf(
                    "hasBackNavigation" to false,
                    "profile" to profile,
                    "selected_collection" to collection,
                    "collections" to emptyList<Collection?>()
                )
                // An existing native flow on top is replaced rather than stacked, so repeated
                // Bookmarks selections do not grow the back stack.
                if (fragment is NativeFlowFragment) {
                    replaceFragment(fragment2)
                } else {
                    addFragment(fragment2)
                }
                AppContainer.getInstance().analytics.trackFlowChanged(requireActivity(), collection)
            }
            else -> Unit
        }
    }

    /**
     * Both articles are unwrapped with !!, so a null original or translation throws before the
     * prompt shows. The callback wraps the given runnable together with this router.
     */
    fun downloadArticle(
        article: ArticleItem?,
        translatedArticle: ArticleItem?,
        callback: LanguageChangeRunnable?
    ) {
        val translate = AutoTranslatePrompt()
        translate.show2(
            requireContext(),
            AutoTranslatePrompt.Content(article!!, translatedArticle!!),
            AnalyticsTracker.FlowType.DOWNLOADED_ARTICLE,
            DownloadedArticleCallback(callback, this)
        )
    }

    /**
     * Pushes with the shared transaction initializer; the false argument is passed through to
     * addFragment unchanged.
     */
    fun navigateTo(fragment: FlowFragment) {
        addFragment(fragment, false, FragmentTransactionInitializer)
    }

    fun openArticleInFlow(
        activity: RouterFragment?,
        article: Article,
        translation: ArticleItem?,
        cm: DisplayMode?,
        temp: Boolean
    ) {
        // Source precedence is the newest flow fragment's adapter data, then the downloader's
        // data, then the read-later collection.
        val source = lastFlowFragment?.adapter?.dataSource ?: viewModel.downloader?.dataSource
            ?: CollectionFactory.readLaterCollection()
        val isInSource = article in source.articles()
        // An article missing from a non-home-feed source is spliced in after the last entry whose
        // position equals its own or is one less. Example: positions [1,3,4,7] and article
        // position 5 give index 2, so it lands at index 3: [1,3,4,5,7]. With no match indexOfLast
        // returns -1 and it goes to the front.
        if (!isInSource && source !is HomeFeedProvider) {
            val pos = article.info.position
            val index = source.articles().indexOfLast { it.info.position == pos || it.info.position == pos - 1 }
            source.articles().add(index + 1, article)
        }
        val flow = AppContainer.getInstance().activityHelper
        // The router that opens the article is the caller's, else the main activity's router, else
        // this one.
        val fragment = activity ?: getActivityAsMain()?.routerFragment ?: this
        // The fourth argument is true only when the requested mode is TextView; the source handed
        // over is the same list the article was spliced into.
        flow.openArticleWithOptions(
            fragment,
            translation,
            cm,
            cm == DisplayMode.TextView,
            false,
            article,
            viewModel.readerController,
            source
        )
    }

    /**
     * Does nothing when no popup presenter exists, which is only before onAttach.
     */
    fun showCommentsPopup(article: Article, comment: Comment) {
        viewModel.nativeFlow?.let { flow ->
            val window = flow.createPopup(article, null)
            val context = window.context
            val content = CommentsThreadView(ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), null)
            window.contentView = content
            content.setListener(CommentsPopupListener(window))
            // On tablets the width is 700 converted by dpToPx, capped by the shorter screen side.
            // Example: screen 1200x1900 and 700 converting to 1400 gives width 1200. Phones fill
            // the screen.
            if (ScreenUtils.isTablet()) {
                val screen = ScreenUtils.screenSize(context)
                val maxSize = screen.x.coerceAtMost(screen.y)
                window.width = ScreenUtils.dpToPx(700).coerceAtMost(maxSize)
                window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                window.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Centered over the activity's content view, which resolves the activity from the
            // popup's context.
            val parent = ActivityHelper.getActivity(context).findViewById<View>(android.R.id.content)
            window.showAtLocation(parent, Gravity.CENTER, 0, 0)
            // Service and article must be set before load() and the fetch below, which both read
            // them.
            content.service = window.service
            content.article = article
            content.load()
            // Results are delivered on the main thread. Success goes to CommentsLoadedConsumer
            // with the tapped comment, and errors go to ViewConsumer. The observer is added to the
            // view's own disposables, so the view owns the subscription rather than this router.
            val single = content.commentsRepository.fetchComments(window.service, article)
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(CommentsLoadedConsumer(content, comment), ViewConsumer(content))
            single.subscribe(observer)
            content.disposables.add(observer)
        }
    }

    fun showTranslationDialog(article: Article?) {
        val item = topBaseFragment
        var selected: ArticleItem? = null
        // A preselected "original" entry is offered only when the top screen is translatable and
        // is showing a different language than the article, or when in text view.
        if (item is TranslatableFragment && article != null) {
            val lang = article.language
            val translatedIso = item.translatedLanguageIso
            if ((translatedIso != null && translatedIso != lang) || currentMode == DisplayMode.TextView) {
                // The label is the article language's display name plus the show_original string
                // in parentheses; for example "fr" under an English default locale reads "French"
                // before the suffix.
                val displayName = Locale(lang).displayName
                val suffix = String.format(" (%s)", getString(R.string.show_original))
                selected = ArticleItem(lang, displayName + suffix, arrayOf<String>())
            }
        }
        TranslationLanguagePicker(context, selected).apply {
            styleResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            document = article
            viewMode = currentMode
            // The picker's document is the article. Its publication is the publication this router
            // stored in applyMode.
            publication = this@FlowRouterFragment.publication
            // The selection is boxed in an ObjectRef so the listener can read and replace it after
            // the dialog changes it.
            listener = LanguageSelectionListener(this@FlowRouterFragment, article, Ref.ObjectRef<ArticleItem>().apply { element = selected })
        }.showTranslationDialog()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The popup presenter sees every result first; this router then handles one specific
        // request code itself.
        viewModel.nativeFlow?.presenter?.onActivityResult(requestCode, resultCode, data)
        // With that request code and a non-null data URI, the file goes to the add-comment view of
        // the top fragment, if that fragment's view has one.
        if (requestCode == 30001 && data != null && data.data != null) {
            val fragment = topBaseFragment
            val view = fragment?.view?.findViewById<View>(R.id.add_comment_view)
            if (view is AddCommentView) {
                view.onFileSelected(data.data)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must come before any viewModel access below, since the lazy delegate reads this factory.
        viewModelProvider = ComponentHolder.component.getViewModelFactory()
        addLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Refreshes the key store once the last child is detached, leaving the stack empty.
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (fragments().isEmpty()) {
                    viewModel.keyStore?.refresh()
                }
            }
            // Also refreshes when a view is created while exactly one fragment is in the stack,
            // which covers the first screen appearing.
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (fragmentCount == 1) {
                    viewModel.keyStore?.refresh()
                }
            }
        })
        viewModel.nativeFlow = ArticlePopupPresenter(context)
        // These callbacks read lastFlowFragment on each call rather than capturing it, so they
        // follow whichever flow screen is newest.
        viewModel.nativeFlow?.callbacks = object : ArticlePopupPresenter.PopupCallbacks {
            override fun getViewMode() = lastFlowFragment?.currentMode
            override fun getSharedObject() = lastFlowFragment?.adapter?.dataSource

            override fun attachArticleView(anchor: View, article: Article) {
                showTranslationDialog(article)
            }

            override fun addToFavorites(article: Article) {
                // Three cases, checked in this order: info-only configuration shows info. Any
                // non-null mode other than SmartFlow downloads and opens the article's issue
                // offline and keeps it open. SmartFlow or no mode shows the article directly.
                when {
                    viewModel.appConfiguration.reading.showInfoOnly ->
                        ActivityHelper.showInfo(pageController, this@FlowRouterFragment.context)
                    currentMode != DisplayMode.SmartFlow && currentMode != null -> {
                        val date = article.issue?.dateString
                        val info = NewspaperInfo().apply {
                            // The year is the first four characters of the issue date string, so a
                            // non-empty date must have at least four characters; an empty or null
                            // date leaves the year null.
                            year = if (TextUtils.isEmpty(date)) null else date!!.substring(0, 4)
                            this.date = Issue.parseDate(date)
                            title = article.title()
                        }
                        val activity = ActivityHelper.getActivity(this@FlowRouterFragment.context) as BaseActivity
                        val presentation = DownloadPresenter.PresentationState(info).apply {
                            showNotice = true
                            forceReload = true
                            offline = true
                            keepOpen = true
                        }
                        OpenNewspaperHelper.downloadAndOpen(activity, presentation, null)
                    }
                    else -> {
                        showArticle(article, false, true)
                    }
                }
            }

            override fun setTitle(articleId: String) {
                // Refreshes every fragment in the stack, not only the top one. Flow lists rebind
                // all rows, and article screens re-render with their current settings.
                fragments().forEach {
                    when (it) {
                        is FlowFragment -> it.recyclerView?.adapter?.notifyDataSetChanged()
                        is ArticleFragment -> it.articleDetailsView?.run {
                            refresh(article, displayMode, service, issue, language, options)
                        }
                    }
                }
            }

            // In SmartFlow the router also calls showArticle with null, which reopens the view
            // model's source.
            override fun removeFromFavorites(a: Article) {
                viewModel.keyStore?.showArticle(a, false, true)
                if (getViewMode() == DisplayMode.SmartFlow) {
                    this@FlowRouterFragment.showArticle(null, false, false)
                }
            }

            override fun applyPageInfo(searchParams: SearchQuery) {
                navigateTo(SearchFragment(service, searchParams))
            }
        }
        viewModel.flowListener = object : ArticleListener {
            override fun onSectionSelected(section: HomeFeedSection) {
                // Types 0 and 4 open feed sections tagged "topnews" and "readerschoice", type 6
                // opens a plain section, type 7 builds a monitor feed, and other types are
                // ignored.
                when (section.type) {
                    0 -> pageController.openFeedSection(this@FlowRouterFragment, section, "topnews")
                    4 -> pageController.openFeedSection(this@FlowRouterFragment, section, "readerschoice")
                    6 -> pageController.openSection(this@FlowRouterFragment, section)
                    7 -> {
                        val encodedId = section.id
                        // The monitor id is the second underscore-separated part, so an id like
                        // "m_42" yields 42. An id without an underscore, or with a non-numeric
                        // second part, throws.
                        val split = encodedId.split("_")
                        val id = split[1].toLong()
                        val collection = MonitorFeedProvider(service ?: CurrentSession.current(), MonitorInfo(id, section.title))
                        val fragment = NativeFlowFragment()
                        fragment.arguments = bundleOf(
                            "hasBackNavigation" to true,
                            "profile" to null,
                            "selected_collection" to null,
                            "collections" to null
                        )
                        // The fragment is pushed before its adapter is built. The toolbar may not
                        // exist yet, so the title goes to the spinner until the toolbar is ready.
                        navigateTo(fragment)
                        fragment.adapter = fragment.createAdapter(collection)
                        if (fragment.toolbarReady) {
                            fragment.mToolbarTitle.text = collection.monitor.title.toString()
                            fragment.refreshToolbar()
                        } else {
                            fragment.setSpinnerTitle(collection.monitor.title.toString())
                        }
                        fragment.recyclerView?.adapter = fragment.adapter
                    }
                    else -> Unit
                }
            }

            override fun onArticleClick(article: Article) {
                // Opens through this router with no translation, keeping the current mode and
                // treating the article as not temporary.
                openArticleInFlow(null, article, null, currentMode, false)
            }

            override fun onArticleMenu(anchor: View, article: Article) {
                viewModel.nativeFlow?.showArticlePopup(0, 0, anchor, article, true)
            }

            override fun onArticleInfo(article: Article) {
                pageController.showArticleInfo(dialogRouter, article)
            }

            override fun onPageSetMenu(item: IssueSource, anchor: View) {
                viewModel.nativeFlow?.showPopupFromNotification(item, anchor)
            }

            override fun onArticleSave(article: Article) {
                viewModel.nativeFlow?.removeFromFavorites(article)
            }

            override fun onNewspaperOpen(info: NewspaperInfo) {
                // Unlike addToFavorites, this path leaves offline and keepOpen at their defaults.
                val activity = ActivityHelper.getActivity(context) as BaseActivity
                val presentation = DownloadPresenter.PresentationState(info).apply {
                    showNotice = true
                    forceReload = true
                }
                OpenNewspaperHelper.downloadAndOpen(activity, presentation, null)
            }

            override fun onRefresh() {
                ActivityHelper.showInfo(pageController, context)
            }

            override fun onFlowChanged(enablePullToRefresh: Boolean) {
                viewModel.keyStore
            }

            override fun onComment(article: Article, commentId: String?) {
                // Only the tapped comment's id is known here; the thread opens at it.
                showCommentsPopup(article, Comment(JsonObject().apply { addProperty("id", commentId) }))
            }

            // The connection toast shows in every case. The clicked comment is shown through the
            // key store only when the network is up and a comment was given.
            override fun onError(article: Article, clickedComment: Comment?) {
                val isConnected = NetworkUtils.isNetworkConnected()
                Toast.makeText(
                    this@FlowRouterFragment.context,
                    AppContainer.getInstance().context.getString(R.string.error_problem_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
                if (isConnected && clickedComment != null) {
                    viewModel.keyStore?.showComment(article, clickedComment)
                }
            }

            override fun openInReader(article: Article, url: String) {
                viewModel.nativeFlow?.openArticleInReader(article, url, false)
            }

            override fun onRalraRo(article: Article) {
                if (article != null) {
                    val fragment = RalraRoFragment().apply { this.article = article }
                    navigateTo(fragment)
                }
            }

            // Both branches call handleBack; with backAllowed fixed at true, back is handled
            // whenever this is called.
            override fun onBack() {
                if (fragmentCount > 1) {
                    handleBack()
                } else if (backAllowed) {
                    handleBack()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending newspaper download-and-open started from this router's callbacks
        // before the disposables are released.
        OpenNewspaperHelper.cancelAll()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener gets this router, so layout changes of the root view are reported back to
        // it.
        view.addOnLayoutChangeListener(LayoutChangeListener(this))
    }
}
