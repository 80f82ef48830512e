/*
 * Shows one library issue as a scrolling text feed of articles and page blocks, with a toolbar for
 * masthead and page position, bottom reading tools, a page preview and a translation badge with a
 * loading overlay. The issue state is built lazily from the "my_library_item_id" argument and fed
 * to the feed adapter in onViewCreated, so calls that need it or the adapter only work after that.
 * Scrolling and page selection resolve the first visible entry to an article, then update the
 * preview and title. Refreshes and reloads re-derive the empty placeholder and the translation
 * loading state from the selected and original languages.
 */
package app.callbacks

import utils.AccountUtils
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.AppContainer
import app.blocklayout.BlockLayoutBuilder
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import lq.ArticleItem
import lq.ArticlePreviewModel
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PageBlock
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import app.common.Resource
import device.TabletChecker
import app.translation.TranslationLanguagePicker
import app.homefeed2.IssueFeedDataSource
import app.homefeed.HomeFeedAdapter
import app.articlepreview.FeedViewHolderFactory
import utils.TextInputUtils
import app.homefeed.items.ArticleItemWrapper
import app.homefeed.items.BlockItemWrapper
import kotlin.jvm.internal.Ref
import language.LanguageModel
import app.issue.parse.MyLibraryItem
import app.accounts.authorization.ArticleOrCloseClickListener
import app.issue.Article
import app.issue.IssueLayout
import app.issue.Page
import navigation.ActivityHelper
import app.navigation.PageSelector
import app.articledetails.DisplayMode
import app.articledetails.SmartPopupWindow
import session.CurrentSession
import tasks.FeedUpdateCallback
import tasks.ReloadRunnable
import articles.ArticleViewMode
import articles.TranslationPopup
import java.text.SimpleDateFormat
import java.util.Locale

class TextFlowFragment : FlowFragment() {
    val viewType = DisplayMode.TextView
    /**
     * Built on first use, with PublicationsHubFragment as its listener bound to this fragment.
     */
    val presenter by lazy { SmartPopupWindow(ActivityHelper.findActivity(context),
        null, null, CurrentSession.getService(), null).apply {
            listener = PublicationsHubFragment(this@TextFlowFragment) } }
    lateinit var bottomToolbar: FrameLayout
    /**
     * Looked up with requireView, so first access must happen while the view exists.
     */
    val translationBadgeView by lazy {
        requireView().findViewById<TranslationBadgeView>(R.id.translation_badge_view).apply {
        mode = TranslationBadgeView.BadgeMode.AUTO_TRANSLATION } }
    lateinit var logoImageView: ImageView
    lateinit var toolbarTextView: TextView
    lateinit var toolbarCurrentPosition: TextView
    lateinit var categoryHeaderHolder: View
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var tocButton: ImageView
    private val favoriteButton by lazy {
        requireView().findViewById<ImageView>(R.id.tools_favorite).apply {
            // The entry is held in a mutable reference so the click listener reads the same object
            // set here, after the icon is chosen from its favorite flag.
            val entryRef = Ref.ObjectRef<CatalogEntry?>()
            val entry = AppContainer.getInstance().accountProvider.findEntryById(null, articleState.item.cid)
            setImageResource(if (entry?.isFavorite == true) R.drawable.ic_favorite_white
            else R.drawable.ic_favorite_empty)
            entryRef.element = entry
            setOnClickListener(FavoriteClickListener(0, entryRef, this@TextFlowFragment, this)) } }
    private val loadingBlockingView by lazy {
        // The overlay gets a click listener, so touches on it while it is shown are taken by that
        // listener.
        requireView().findViewById<View>(R.id.flLoading).apply {
            setOnClickListener(OnboardingClickListener())
        }
    }
    private val listenButton by lazy {
        requireView().findViewById<View>(R.id.iv_tools_listen)
            .apply { setOnClickListener(FragmentClickListener(0, this@TextFlowFragment)) } }
    private val accessGate = AppContainer.getInstance().readerRef
    /**
     * Null when the library item or its service is not found; shouldShowTools then hides the
     * tools.
     */
    private val service by lazy {
        val item = AppContainer.getInstance().storageProvider.findItem(getArgs().getLong("my_library_item_id"))
        item?.let { AppContainer.getInstance().serviceManager.getService(it.serviceName) } }
    private val articleState by lazy {
        val item = AppContainer.getInstance().storageProvider.findItem(getArgs().getLong("my_library_item_id"))
        val service = item?.let { AppContainer.getInstance().serviceManager.getService(it.serviceName) }

        // The issue layout is loaded once if missing; updatePageTitle uses its presence to decide
        // whether to show page numbers.
        if (item != null && item.issueLayout == null) {
            item.issueLayout = IssueLayout.load(item)
        }
        // The item is forced non-null, so a missing "my_library_item_id" entry makes first access
        // throw.
        IssueFeedDataSource(service, item!!) }
    private val pagePreview by lazy {
        requireView().findViewById<AnimatedPagePreview>(R.id.page_preview).apply {
            setPdfDocumentController(viewModel.pdfDocumentController)
            setOnClickListener(ArticleOrCloseClickListener(this@TextFlowFragment, 1)) } }

    /**
     * Scrolling down from position 3 to 5 gives offset 2, so the preview is shown and the last
     * flag is true. Scrolling up gives a negative offset and a hidden preview with the flag still
     * true. Offset 0, as passed by refreshContent and page selection, gives false for both.
     * Nothing happens when the article has no issue.
     */
    fun updatePreview(offset: Int, article: Article) {
        article.issue?.let {
            val isVisible = offset > 0
            val isScroll = offset == START_INDEX
            pagePreview.showPage(article, it.getPagePreview(article.page.number,
                AppContainer.getInstance().serviceManager.getService(article.issue?.getLibraryItem()?.serviceName)), isVisible,
                !isScroll)
        }
    }

    /**
     * The overlay is visible only while the state is Loading.
     */
    fun setLoadingState(state: Resource<Boolean>, translatedItem: LanguageModel.ArticleItem?) {
        loadingBlockingView.isVisible = state is Resource.Loading
        with(translationBadgeView) { showTranslationState(state)
            // The badge opens translation options only after a successful translation with a known
            // translated item and auto-translation support; otherwise its listener is cleared.
            if (appConfig.translation.autoTranslationSupported && state is Resource.ResourceSuccess && translatedItem != null)
                setOnClickListener(TranslateClickListener(0, this@TextFlowFragment, translatedItem))
            else setOnClickListener(null)
        }
    }

    /**
     * Returns null for any offset outside the adapter data, which also ends the page-block
     * recursion at the end of the list.
     */
    fun findArticleAt(offset: Int): Article? {
        if (adapter.data.size > offset && offset >= 0) {
            val item = adapter.data[offset]
            return when(item) {
                is ArticleItemWrapper ->
                    (item.data as ArticleItem).article
                is BlockItemWrapper -> with( item.data as ArticlePreviewModel) {
                    // Uses the first preview item's article; first() throws if that list is empty.
                    return this.items.first().article }
                else -> {
                    // A page entry has no article of its own, so the next entry is used
                    return when (item?.data) {
                        is PageBlock -> findArticleAt(offset + 1)
                        is ArticleItem -> (item?.data as ArticleItem).article
                        else -> null
                    }
                }
            }
        }
        return null
    }
    fun getState() = articleState
    // The text view's listeners read the issue state under this name.
    @get:JvmName("getIssueState") val state: IssueFeedDataSource
        get() = articleState
    /**
     * Empty data counts as placeholder-only, because all() is true for no indices.
     */
    fun isPlaceholderOnly() =
        adapter.data.indices.all {
            val item = adapter.getItemViewType(it)
            // Only view types 12 and 6 count as placeholders; any other type makes the feed
            // non-empty.
            item == 12 || item == 6 }
    fun shouldShowTools() : Boolean {
        // Copies the lazy service into a local so the null check allows the smart cast below.
        var service : Service? = null
        if (this.service != null){
            service = this.service
        }
        // Every condition must hold: tools enabled by config, app not limited, a service present
        // and unrestricted, and the reader not locked.
        return appConfig.reading.isToolsEnabled && !appConfig.app.isLimited && service != null &&
                !service.isRestricted && !accessGate.isLocked()
    }

    fun refreshContent(moveToCurrent: Boolean) {
        val isEmpty = isPlaceholderOnly()

        // The empty-state text and the list are toggled in opposite directions, so exactly one of
        // them is shown.
        requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder).apply {
            setText(R.string.newsfeed_recommended_card_halfempty)
            isVisible = isEmpty }

        recyclerView?.isVisible = !isEmpty

        updateLoadingStatus(isEmpty)

        // The current article is the first loaded article whose page number equals the item's
        // stored current page.
        val current = getState().loadedArticles.find { it.page.number == getState().item.currentPage }

        if (current != null && moveToCurrent) {
            (recyclerView?.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(adapter.getArticlePosition(current) , 0)
            current.let { updatePreview(0, it)
                updatePageTitle(current) }
        }

        // The flag is cleared before the reload starts, so one batch of new content triggers at
        // most one reload.
        if (!isEmpty) {
            val state = getState()
            val isNewContent = state.hasNewContent
            state.hasNewContent = false
            if (isNewContent) reloadWith(ReloadRunnable(1, this)) } }

    /**
     * The layout builder is rebuilt each time so block layout follows the current account info and
     * screen orientation.
     */
    fun reloadWith(postReloadTask: Runnable) { adapter.also {
            val context = AppContainer.getInstance().context
            it.layoutBuilder = BlockLayoutBuilder(context, AccountUtils.getAccountInfo(context),
                context.getResources().getConfiguration().orientation)
            it.postReloadTask = postReloadTask
            it.reload(true) }

        val language = getState().getSelectedLanguage()

        // With a selected language the overlay and badge show loading; otherwise the state goes
        // idle.
        when (language != null){
            true -> {setLoadingState(Resource.Loading(), null)}
            else -> {setLoadingState(Resource.Idle(false), null)
            }
        }
    }

    fun showInfoDialog() {
        val currentArticle = getState().getSelectedLanguage()
        val originalItem = getState().getOriginalLanguage()
        // A "show original" entry is offered only when a selected language differs from the
        // original. It takes the original's language and its title plus the localized suffix, and
        // originalItem is forced non-null in that case.
        val translatedItem = if (currentArticle != null && currentArticle != originalItem) {
            val orig = " (${getString(R.string.show_original)})"
            LanguageModel.ArticleItem(originalItem!!.language,
                originalItem.title + orig, arrayOf()) } else null

        TranslationLanguagePicker(context, translatedItem).apply {
            styleResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            viewMode = this@TextFlowFragment.viewType
            publication = getState().item

            // The callback gets the original language item so a choice can be resolved against it.
            listener = TranslationCallback(this@TextFlowFragment, originalItem)
        }.showTranslationDialog() }

    fun updatePageTitle(article: Article) {
        val issue = getState().item
        // The pattern comes from resources and is formatted with the default locale.
        val dateStr = SimpleDateFormat(resources.getString(R.string.date_format_1),
            Locale.getDefault()).format(issue.getIssueDate())
        val issueLayoutData = issue.issueLayout
        if (issueLayoutData != null) {
            // The page label is filled with the article's page number and the issue's page count,
            // and joined to the date with a middle dot.
            val sectionName = getString(R.string.title_page).format(article.page.number,
                issue.getPageCount())
            toolbarCurrentPosition.text =
                String.format("%s \u00b7 %s", dateStr, sectionName)
        } else {
            toolbarCurrentPosition.text = dateStr }

        toolbarCurrentPosition.visibility = View.VISIBLE }

    fun updateLoadingStatus(isEmpty: Boolean) {
        val currentArticle = getState().getSelectedLanguage()
        // Idle when the selected language equals the original, which includes both being null, or
        // when the feed is empty. Success with the selected item when one is chosen, which makes
        // the badge clickable. Idle otherwise.
        when {
            currentArticle == getState().getOriginalLanguage() || isEmpty ->
                setLoadingState(Resource.Idle(false), null)
            currentArticle != null && !isEmpty -> if (currentArticle != null) {
                setLoadingState(Resource.ResourceSuccess(true, false), currentArticle) }
            else -> setLoadingState(Resource.Idle(false), null)
        } }

    override fun getFlowType() = viewType

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The placeholder check is redone here so the badge and overlay match the current feed
        // contents after a configuration change.
        updateLoadingStatus(isPlaceholderOnly())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.article_flow_text_view_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomToolbar = view.findViewById(R.id.bottom)
        logoImageView = view.findViewById(R.id.toolbar_spinner_masthead)
        toolbarTextView = view.findViewById(R.id.toolbar_spinner)
        toolbarCurrentPosition = view.findViewById(R.id.title_current_position)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        collapsingToolbarLayout = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        tocButton = view.findViewById<ImageView>(R.id.toolbar_toc).apply {
            setOnClickListener(DropdownClickListener(this@TextFlowFragment) ) }

        hideTitlePosition()
        searchView.isVisible = false
        categoryHeaderHolder.isVisible = true
        tocButton.isVisible = true
        translationDisclaimer.isGone = true

        // The listen and favorite buttons are lazy, so these reads also look them up and attach
        // their click listeners.
        listenButton.isVisible = canListen()
        // Favorite is shown only when favorites are enabled and the user has no services.
        favoriteButton.isVisible = appConfig.reading.isFavoritesEnabled && AppContainer.getInstance().serviceManager
            .getUserServices().isEmpty()
        val rootView = view.findViewById<View>(R.id.root)
        TextInputUtils.hideKeyboard(rootView)
        view.findViewById<View>(R.id.toolbar_extender).isVisible = false
        val context = view.context
        // A tablet uses the large masthead when that file exists; otherwise the regular masthead
        // when it exists. Existence is checked on the state's item, while the path is read from
        // the document's item.
        val path = when {
            TabletChecker.isTablet(context) && getState().item.getLargeMastheadFile().exists() ->
                getState().getDocument().getItem().getLargeMastheadFile().absolutePath
            getState().item.getMastheadFile().exists() ->
                getState().getDocument().getItem().getMastheadFile().absolutePath
            else -> null }
        // With no masthead file, the issue title is shown as text in place of the logo.
        if (path != null) {
            logoImageView.setImageBitmap(BitmapFactory.decodeFile(path))
            logoImageView.isVisible = true
            toolbarTextView.isVisible = false
        } else {
            logoImageView.isVisible = false
            toolbarTextView.text = getState().item.title
            toolbarTextView.isVisible = true }

        with(bottomToolbar) {
            val moreBtn = findViewById<View>(R.id.tools_more)
            val fontBtn = findViewById<View>(R.id.iv_tools_font)
            val translateButton = findViewById<View>(R.id.tools_translate)
            // Translate is shown when the language picker applies or the general tools are
            // allowed. More and font additionally require an account that is not limited.
            val shouldShowLanguagePicker = !getState().item.isTranslationDisabled && AppContainer.getInstance()
                .deepLinkRouter.articleFilter.enabledModes[ArticleViewMode.TEXT_VIEW] == true
            moreBtn?.isVisible = !AccountUtils.isLimitedAccount() && shouldShowTools()
            fontBtn?.isVisible = !AccountUtils.isLimitedAccount() && shouldShowTools()
            translateButton?.isVisible =
                shouldShowLanguagePicker || shouldShowTools()

            fontBtn?.setOnClickListener(ActionListenerImpl(view))
            translateButton?.setOnClickListener(HostActionClickListener(this@TextFlowFragment))
            moreBtn?.setOnClickListener(AnchorClickListener(this@TextFlowFragment)) }

        // Clearing both scrims keeps the collapsing toolbar from drawing a color over content or
        // the status bar.
        collapsingToolbarLayout.setContentScrim(null)
        collapsingToolbarLayout.setStatusBarScrim(null)

        val internalListener = this.internalListener
        // The adapter is created only here, so methods that read adapter data must not run before
        // this point.
        adapter = HomeFeedAdapter(getState(),
            FeedViewHolderFactory(), internalListener, viewModel.pdfDocumentController,
            viewModel.feedSettings, viewType, true,
                FeedUpdateCallback(1, this), LoadEmptyRunnable(this), null)
        recyclerView?.setAdapter(adapter)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Starts at START_INDEX and moves only when the new first visible position resolves to
            // an article.
            var lastPosition = START_INDEX

            // Runs on scroll state changes, not on every scrolled pixel. The difference between
            // positions sets the preview direction.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                val person = recyclerView?.layoutManager as LinearLayoutManager
                val newPosition = person.findFirstVisibleItemPosition()
                val name = findArticleAt(newPosition) ?: return
                if (lastPosition != newPosition) {
                    updatePreview(newPosition - lastPosition, name)
                    updatePageTitle(name)
                    lastPosition = newPosition } } })
        // Only the bottom padding is replaced, with a dimension read from resources; the other
        // sides are kept.
        recyclerView?.run { setPadding(paddingLeft, paddingTop, paddingRight, view.context.resources
            .getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom)) } }

    /**
     * Routes the translation popup's settings action to the app settings screen and its info
     * action to showInfoDialog.
     */
    class TextFlowToolsListener(private val flowFragment: TextFlowFragment) :
        TranslationPopup.Listener {
        override fun onSettingsClick() {
            AppContainer.getInstance().settings.openSettings(
                ActivityHelper.getActivity(flowFragment.context))
        }

        override fun onInfoClick() {
            flowFragment.showInfoDialog()
        }
    }

    class TextFlowPageListener(private val libraryItem: MyLibraryItem,
                               private val flowFragment: TextFlowFragment) :
        PageSelector.ArticleSelectListener {
        /**
         * The new current page is stored first, then the feed scrolls to the first page block with
         * that number.
         */
        override fun onSelected(page: Page) {
            libraryItem.setCurrentPage(page.number, false)
            val flowLandFragment = flowFragment
            val articleId =
                flowLandFragment.adapter.data
                    .indexOfFirst {
                        val data = it.data
                        data is PageBlock && data.pageNumber == page.number
                    }

            (flowLandFragment.recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(articleId, 0)
            // When the position resolves to no article, the preview and title are left unchanged.
            flowLandFragment.findArticleAt(articleId)?.let {
                flowLandFragment.updatePreview(0, it)
                flowLandFragment.updatePageTitle(it)
            }
        }
    }
    companion object {
        /**
         * Initial last scroll position, and the offset that updatePreview treats as a jump rather
         * than a scroll.
         */
        const val START_INDEX = 0
    }
}
