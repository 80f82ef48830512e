/*
 * Shows a swipeable pager of articles, one ArticleDetailsView per page, with next and previous
 * arrows, a page-preview thumbnail, a bottom banner and interstitial ads laid over a snapshot of
 * the current article. onAttach injects the dependencies and hands the router-supplied article,
 * source and renderer to ArticlePagerViewModel before onViewBound builds the views; onViewBound
 * goes back at once if the view model holds no article. The view model's state flow fills
 * ArticlePagerAdapter and its events flow moves the pager. PageCallback reports each selection
 * back and runs onPageTransition to refresh the preview, arrows, analytics and tools row. One
 * ArticleEventListener is shared by every page and the tools row, and onDestroy unhooks it.
 */
package app.article

import analytics.Analytics2
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdLocation
import app.ads.AdPosition
import app.ads.Advertisement
import app.ads.AdsRepository
import app.advertising.AdDisplayMode
import advertising.AdvertisementViewBuilder
import app.articledetails.ArticleDetailsHost
import app.articledetails.DisplayMode
import reader.ReaderBaseFragment
import app.books2.OpenNewspaperHelper
import app.di2.AppContainer
import app.di2.AppComponent
import app.extensions.hide
import app.extensions.show
import app.homefeed2.CollectionFeedDataSource
import app.homefeed2.FeedDataSource
import app.homefeed2.ReproSource
import app.issue.Article
import cards.ArticleCardBinder
import language.LanguageModel.ArticleItem as ArticleTranslation
import app.ui.applySystemWindowInsets
import utils.AccountUtils
import com.evsanor.pressreader.android.databinding.ArticleContentBinding
import com.evsanor.pressreader.android.databinding.FragmentArticleviewBinding
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import javax.inject.Inject
import kotlinx.coroutines.launch

class ArticleFragment : ReaderBaseFragment<FragmentArticleviewBinding>(), ArticleDetailsHost {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var advertisementFramework: AdvertisementViewBuilder

    @Inject
    lateinit var adsRepository: AdsRepository

    @Inject
    lateinit var analyticsTracker: Analytics2

    /**
     * Created in onViewBound and handed to every page view; while it is null, the tool actions
     * that go through it do nothing.
     */
    private var pageController: ArticleEventListener? = null
    // The overlay button's listener reaches the pager's delegate under this name.
    val articlePagerDelegate: ArticleEventListener?
        get() = pageController

    val viewModel: ArticlePagerViewModel by viewModels { viewModelProvider }

    /**
     * Set before attach; onAttach passes it, with articleSource and pdfController, to the view
     * model only when it is non-null.
     */
    var initialArticle: Article? = null
    var articleSource: FeedDataSource? = null
    var pdfController: ArticleCardBinder? = null

    // The router hands the article and the page renderer over under these names.
    var arg: Article?
        get() = initialArticle
        set(value) {
            initialArticle = value
        }
    var extraSource: ArticleCardBinder?
        get() = pdfController
        set(value) {
            pdfController = value
        }
    /**
     * When true, updateArticles puts only the view model's current article in the pager and
     * ignores the loaded list.
     */
    var showCurrentOnly = false
    /**
     * Read from the current article's layout in onViewBound; it swaps what the arrows do and when
     * each one is enabled.
     */
    var isRightToLeft = false

    /**
     * The page view of the selected article, found by its tag after each page change; translation,
     * the ad snapshot and listener teardown all go through it.
     */
    var articleDetailsView: ArticleDetailsView? = null
    private var explicitHashtag: String? = null
    private var articleId: String? = null
    /**
     * Set in onViewBound and passed to the tools row on every page change.
     */
    private var isLoaded = false
    /**
     * True when the next page change comes from an arrow rather than a swipe; it starts true and
     * is cleared once the posted analytics event has used it.
     */
    var isNavigation = true

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentArticleviewBinding
        get() = FragmentArticleviewBinding::inflate

    val articleContent: ArticleContentBinding
        get() = binding.articleContent

    /**
     * Read from the arguments on each access: the typed getSerializable on API 33 and later, a
     * safe cast before that; null with no arguments or a value of another type.
     */
    val translation: ArticleTranslation?
        get() = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable("ArticleFragment.translation", ArticleTranslation::class.java)
            } else {
                getSerializable("ArticleFragment.translation") as? ArticleTranslation
            }
        }

    /**
     * Falls back to TopNews when the argument is absent or holds something other than a
     * DisplayMode.
     */
    val articleMode: DisplayMode
        get() = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable("ArticleFragment.mode", DisplayMode::class.java)
            } else {
                getSerializable("ArticleFragment.mode") as? DisplayMode
            }
        } ?: DisplayMode.TopNews

    // The article the translation the screen was opened with belongs to.
    val translatedArticleId: String?
        get() = if (translation != null) articleId else null

    override fun setTranslation(translation: ArticleTranslation) {
        articleDetailsView?.applyTranslation(translation)
    }

    /**
     * Gives an empty string when no page view has been found yet.
     */
    override fun getTranslatedLanguageIso(): String = articleDetailsView?.translatedLanguageIso ?: ""

    override fun onViewBound(binding: FragmentArticleviewBinding) {
        // The screen cannot be shown without an article, so it returns to the previous screen
        // before building anything.
        if (!viewModel.hasArticle()) {
            routerFragment?.goBack()
            return
        }

        binding.articleContent.run {
            root.applySystemWindowInsets()

            // A tap on the root that no child handles closes the screen.
            binding.root.setOnClickListener { routerFragment?.goBack() }

            val isNewspaper = arguments?.getBoolean("ArticleFragment.newspaperMode", false) ?: false
            // In newspaper mode the root ignores system windows; the content root still gets its
            // insets applied above.
            binding.root.fitsSystemWindows = !isNewspaper

            // The lambdas look up the details view and toolbars when called, so the listener
            // always reaches the current page view rather than the one present now.
            pageController = ArticleEventListener(
                this@ArticleFragment,
                { articleDetailsView },
                { binding.articleContent.toolbar },
                viewModel.provider,
                { binding.articleContent.bottomToolbar },
            ).apply {
                connect(viewModel.article)
            }
            // The toolbar's masthead opens the story's issue (the older pager's ArticleChangeTask,
            // which nothing runs, set it).
            binding.overlayButton.setOnClickListener(ClickDispatchListener(this@ArticleFragment, 0))

            // In right-to-left issues "next" moves towards the start of the list
            bNext.setOnClickListener {
                isNavigation = true
                // Example: in a right-to-left issue showing item 3, Next moves to item 2 and
                // Previous to item 4.
                viewPager.currentItem += if (isRightToLeft) -1 else 1
            }
            bPrevious.setOnClickListener {
                isNavigation = true
                viewPager.currentItem += if (isRightToLeft) 1 else -1
            }

            (adsRepository.getAd(AdLocation.ARTICLE, AdPosition.BOTTOM) as Advertisement.Banner?)?.let { banner ->
                val bannerView = advertisementFramework.createBannerView(
                    requireContext(),
                    banner,
                    { bannerHolderBottom.show() },
                )
                bannerHolderBottom.addView(bannerView)
            }

            val article = viewModel.article
            // Falls back from id to previewId to the hash code of the preview URL; with none of
            // them the id becomes "0".
            val currentArticleId = article.id
                ?: article.previewId
                ?: (article.getPreview(true)?.url?.hashCode() ?: 0).toString()

            viewModel.showFirstArticleAds(currentArticleId)?.let { interstitial ->
                showBanner(interstitial)
            }

            // A ReproSource wraps another source, so it is unwrapped before checking for a
            // collection.
            val source = viewModel.provider.let { if (it is ReproSource) it.source else it }
            val collection = if (source is CollectionFeedDataSource) {
                source.collection
            } else {
                null
            }
            // Any collection except the one with id "readlater" lends its name as the pages'
            // explicit hashtag; other sources give null.
            val collectionHashtag = if (collection != null && collection.id != "readlater") collection.name else null

            // These must be set before the adapter is attached, because onCreateViewHolder reads
            // explicitHashtag and the arrows read isRightToLeft.
            isLoaded = true
            explicitHashtag = collectionHashtag
            articleId = viewModel.article.id
            isRightToLeft = viewModel.article.layout?.isRightToLeft ?: false
            pagePreview.setPdfDocumentController(viewModel.pdfController)
            // The adapter starts with an empty list; updateArticles fills it when the state
            // reports loaded articles.
            viewPager.adapter = ArticlePagerAdapter()
            viewPager.registerOnPageChangeCallback(PageCallback())

            analyticsTracker.trackArticleView(requireActivity(), viewModel.article)

            // Both collectors run only while the view is at least STARTED and are restarted each
            // time it returns to STARTED.
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.state.collect { state ->
                        if (state is ArticleState.ArticleLoaded) {
                            updateArticles(state.articles)
                        }
                    }
                }
            }
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.events.collect { event ->
                        if (event is ArticleEvent.ShowPage) {
                            // Jumps without the smooth scroll animation.
                            viewPager.setCurrentItem(event.position, false)
                        }
                    }
                }
            }
        }
    }

    /** Closes the article screen, as the back button does (the tools row's close button). */
    fun finish() {
        routerFragment?.goBack()
    }

    /**
     * Restores both toolbars and hides every ad view; the close button, a tap after close is shown
     * and the ad's third callback all end here.
     */
    fun hideAdControls() {
        articleContent.run {
            adFrameLayout.hide()
            adClose.hide()
            progress.hide()
            adFrame.hide()
            bottomToolbar.show()
            toolbar.show()
        }
    }

    /**
     * Refills the adapter's own list in place and redraws every page, then rechecks the arrows
     * against the new count.
     */
    fun updateArticles(articles: List<Article>) {
        // Swiping is switched on here, once there is a list to swipe through.
        articleContent.viewPager.isUserInputEnabled = true

        (articleContent.viewPager.adapter as? ArticlePagerAdapter)?.apply {
            this.articles.clear()
            val realArticle = viewModel.article
            if (showCurrentOnly) {
                this.articles.add(realArticle)
            } else {
                this.articles.addAll(articles)
            }
            notifyDataSetChanged()
        }

        updateNavigationArrows()
    }

    /**
     * Enabled arrows draw at full alpha (255) and disabled ones at about half (127). Example:
     * left-to-right with 5 items at index 4, Next is off (4 < 4 fails) and Previous is on;
     * right-to-left at index 0, Next is off and Previous is on when there are at least 2 items.
     */
    fun updateNavigationArrows() {
        articleContent.bNext.let { button ->
            val index = viewModel.currentIndex
            val enable = when {
                isRightToLeft -> index > 0 && index < (articleContent.viewPager.adapter?.itemCount ?: 0)
                else -> index >= 0 && index < (articleContent.viewPager.adapter?.itemCount ?: 0) - 1
            }

            button.isEnabled = enable
            button.imageAlpha = if (enable) 255 else 127
        }
        articleContent.bPrevious.let { button ->
            val index = viewModel.currentIndex
            val enable = when {
                isRightToLeft -> index >= 0 && index < (articleContent.viewPager.adapter?.itemCount ?: 0) - 1
                else -> index > 0 && index < (articleContent.viewPager.adapter?.itemCount ?: 0)
            }

            button.isEnabled = enable
            button.imageAlpha = if (enable) 255 else 127
        }
    }

    private inner class PageCallback : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            // Read before selectArticle so the transition and analytics get the index held before
            // this selection.
            val previous = viewModel.currentIndex
            viewModel.selectArticle(position)
            onPageTransition(previous, position)
            // Each selection may bring an interstitial, which is shown over the new page.
            viewModel.articleChangeAds()?.let { showBanner(it) }
        }
    }

    fun onPageTransition(from: Int, to: Int) = articleContent.run {
        // Positive means the pager moved to a higher index, which showPreview receives as forward.
        val direction = to - from
        val navigation = if (isNavigation) "navigate" else "swipe"
        val issue = viewModel.article.issue
        // A bottom toolbar shifted downwards counts as hidden, which also makes the preview count
        // as hidden.
        val toolbarHidden = articleContent.bottomToolbar.translationY > 0.0f

        // The preview needs an issue and the view model's approval for this display mode;
        // otherwise it is animated out to GONE.
        if (issue != null && viewModel.canShowPagePreview(articleMode)) {
            val previewHidden = articleContent.pagePreview.visibility == View.GONE || toolbarHidden
            // Skip the animation when the page did not change or the preview is not visible
            val instant = direction == 0 || previewHidden
            val service = viewModel.service
            if (service != null) {
                val forward = direction > 0
                val page = viewModel.article.page
                if (page != null) {
                    articleContent.pagePreview.showPreview(
                        viewModel.article,
                        issue.getPreviewUrl(page.number, service),
                        forward,
                        !instant
                    )
                }
            }
        } else {
            articleContent.pagePreview.animateVisibility(View.GONE, 500, 1.0f, 0.0f)
        }

        updateNavigationArrows()

        // Posted so the pager has laid out the new page before findViewWithTag looks for the tag
        // set in onBindViewHolder; isNavigation is cleared only after the analytics call has read
        // it.
        viewPager.post {
            articleDetailsView = viewPager.findViewWithTag(viewModel.article.ownerId)
            // The previous article is looked up by the old index and is null when that index is
            // out of range.
            analyticsTracker.trackArticleNavigation(navigation, from, to, viewModel.article, viewModel.getArticles().getOrNull(from))
            isNavigation = false
        }

        val article = viewModel.article
        val loaded = isLoaded

        // The callbacks read viewModel.article when clicked rather than the article captured
        // above.
        val listener = object : ArticleToolsBlock.Listener {
            override fun onOpenPage() {
                val service = viewModel.service
                if (service != null) {
                    AppContainer.getInstance().articleNavigator.openPage(requireActivity(), service, viewModel.article)
                }
            }

            override fun onShare() {
                pageController?.share(viewModel.article)
            }

            override fun onBookmark() {
                pageController?.bookmark(viewModel.article)
            }

            override fun onMore(anchor: View) {
                pageController?.showMoreMenu(
                    anchor.x.toInt(),
                    anchor.y.toInt(),
                    anchor,
                    viewModel.article
                )
            }

            override fun onListen() {
                pageController?.articleActions?.listen(viewModel.article)
            }
        }

        articleToolsBlock.bind(article, loaded, listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showBanner(banner: Advertisement.Interstitial) = articleContent.run {
        adFrameLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && adClose.visibility == View.VISIBLE) {
                hideAdControls()
            }
            true
        }

        advertisementFramework.showInterstitial(
            requireContext(),
            banner,
            AdDisplayMode.OVERLAY,
            {
                bottomToolbar.hide()
                toolbar.hide()

                // Snapshot of the current article used as the ad background
                val bitmap = articleDetailsView?.let { details ->
                    val view = details.contentView
                    // The snapshot is as wide as the content view but only as tall as the visible
                    // area, so it captures what the reader currently sees.
                    Bitmap.createBitmap(view.width, details.visibleArea.height, Bitmap.Config.ARGB_8888)
                        .also { view.draw(Canvas(it)) }
                }
                val drawable = BitmapDrawable(resources, bitmap)
                val content = articleContent
                content.adBackground.background = drawable
                content.adBackground.post {
                    if (isAdded && bitmap != null) {
                        // Sets the background again after the next layout pass, only while the
                        // fragment is still added and a snapshot exists.
                        content.adBackground.background = drawable
                    }
                }

                adFrameLayout.show()
                progress.show()
                adClose.setOnClickListener { hideAdControls() }
            },
            {
                progress.hide()
                adFrame.show()
                adClose.show()
            },
            { hideAdControls() },
        )
    }

    /**
     * Holds its own mutable list, which updateArticles clears and refills.
     */
    inner class ArticlePagerAdapter(val articles: MutableList<Article> = ArrayList()) :
        RecyclerView.Adapter<ArticlePagerAdapter.ArticleViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
            val container = FrameLayout(parent.context)

            // Each page is as wide as the whole display and fills the pager's height.
            val width = AccountUtils.getDisplaySize(parent.context).x
            container.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

            // The popup argument chooses the popup variant of the page view; the arguments given
            // to either variant are the same.
            val view = if (arguments?.getBoolean("ArticleFragment.popupKey", false) == true) {
                ArticleDetailsView.PopupArticleDetailsView(
                    context,
                    null,
                    articleContent.toolbar,
                    articleContent.bottomToolbar,
                    viewLifecycleOwner
                )
            } else {
                ArticleDetailsView(
                    context,
                    null,
                    articleContent.toolbar,
                    articleContent.bottomToolbar,
                    viewLifecycleOwner
                )
            }

            view.setNewspaperMode(arguments?.getBoolean("ArticleFragment.newspaperMode", false) ?: false)
            view.setPdfController(viewModel.pdfController)
            view.setExplicitHashtag(explicitHashtag)
            // Every page shares the one listener, so it must exist before the adapter creates
            // pages, which onViewBound ensures.
            view.setListener(pageController)

            container.addView(view)
            return ArticleViewHolder(container)
        }

        override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
            val article = articles[position]
            val v = holder.articleView
            // A translation from the arguments applies to every page; without one, each article's
            // own saved translation is asked for.
            val savedTranslation = translation ?: viewModel.getTranslation(article)
            v.bind(article, viewModel.service, null, article.extras, articleMode, savedTranslation)
            // The ownerId tag is how onPageTransition finds the current page view.
            v.tag = article.ownerId
        }

        override fun getItemCount(): Int = articles.size

        override fun onViewRecycled(holder: ArticleViewHolder) {
            super.onViewRecycled(holder)
            // Page views are released when recycled, so a rebound holder gets a fresh bind.
            holder.articleView.release()
        }

        inner class ArticleViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView) {

            /**
             * Relies on onCreateViewHolder putting the page view as the container's only child.
             */
            val articleView: ArticleDetailsView = itemView.getChildAt(0) as ArticleDetailsView
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are first offered to the article actions' popup, when one exists.
        pageController?.articleActions?.popup?.onActivityResult(requestCode, resultCode, data)
        // A picture picked for a comment (request 30001, FilterOrAttachClickListener) goes to the
        // editor CommentsCallbacks laid over this screen.
        val editor = view?.findViewById<View>(com.evsanor.arkansas.android.R.id.add_comment_view)
        if (requestCode == 30001 && data?.data != null && editor is com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView) {
            editor.onFileSelected(data.data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first, since the viewModels delegate needs viewModelProvider the
        // first time viewModel is read below.
        AppComponent.component.inject(this)

        initialArticle?.let { article ->
            viewModel.setArticle(article, articleSource, pdfController)
        }

        // The reading timer starts on every attach, whether or not an article was handed over.
        viewModel.startReadingTimer()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Teardown runs only if onViewBound created the listener, and it drops the references from
        // the current page view, the actions and their popup to it.
        pageController?.let { flow ->
            OpenNewspaperHelper.cancelAll()
            flow.detailsViewProvider.invoke()?.setListener(null)
            flow.articleActions?.let {
                it.listener = null
                it.disposables.dispose()
                it.popup?.actionHandler = null
            }
        }
    }
}

// The older pager (ArticleChangeTask) calls the translation and the mode as functions.
fun ArticleFragment.getTranslation(): ArticleTranslation? = translation

/**
 * Returns the same value as articleMode, so TopNews when the arguments carry no mode.
 */
fun ArticleFragment.getArticleMode(): DisplayMode = articleMode
