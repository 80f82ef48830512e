/*
 * Drives the search results list as a feed adapter that, besides article cards, can show extra
 * rows keyed by view type: a publications carousel, a books carousel, an interests carousel, a
 * sorting row, a load-stories prompt and loading placeholders. When attached to a RecyclerView, it
 * observes the view model's LiveData streams through observer objects built with this adapter. The
 * carousel view holders also observe while bound and stop in unbind. The section helpers keep each
 * section header together with the row after it, whose item type the matching carousel holder
 * binds, as rows are collected and removed, and they notify RecyclerView of each change. The view
 * model and lifecycle owner are held weakly, so every use skips its work once they are gone, and
 * carousel scroll states are kept in the view model's selectedFilters map under string keys.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articledetails.DisplayMode
import app.articlepreview.ArticleViewHolderFactory
import app.articlepreview.FlowItemViewHolder
import app.articlepreview.ShowMoreViewHolder
import app.issue.Article
import lq.ArticleItem
import lq.FeedArticleModel
import app.catalog2.CatalogService
import app.books2.BookOpener
import bookmodel.Book
import app.catalog.hub.SearchViewModel2
import com.bumptech.glide.Glide
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.ArticleMenuView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.common.Resource
import app.common.Resource.Loading
import app.common.Resource.ResourceSuccess
import app.di2.AppContainer
import app.di2.ComponentHolder2 as CoreComponentHolder
import app.di2.DaggerAppComponent
import decoration.GridItemDecorationRTL
import cards.ArticleCardBinder
import app.homefeed.items.FeedItemWrapper
import app.homefeed.HomeFeedAdapter
import hub.ArticlesObserver
import app.hub.SearchInterestsAdapter
import hub.BooksObserver
import hub.InterestsObserver
import app.hub.NoOpRunnable
import hub.PublicationsCarouselAdapter
import hub.PublicationsObserver
import hub.StoriesObserver
import app.publications.ui.InterestCellImageAction
import fl.Interest
import app.issue.Section2
import kotlin.jvm.internal.Ref
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager
import app.homefeed2.EmptySearchSource
import app.api.SortOrder
import utils.AccountUtils
import java.lang.ref.WeakReference

/**
 * Passes the base HomeFeedAdapter an empty search source for the current service, a holder factory
 * told whether the device is a tablet, the Search display mode and no-op runnables. showBooks and
 * showSections decide which extra sections are observed and kept.
 */
class SearchResultsArticlesAdapter(layoutManager: ArticlePreviewLayoutManager, listener: ArticleListener, viewModel: SearchViewModel2, lifecycleOwner: LifecycleOwner, val showBooks: Boolean, val showSections: Boolean) : HomeFeedAdapter(EmptySearchSource(AppContainer.getInstance().appProvider.currentService()), ArticleViewHolderFactory(AccountUtils.isTablet()), listener, null, layoutManager, DisplayMode.Search, false, NoOpRunnable(), NoOpRunnable(), null) {

    /**
     * While true, refresh does nothing, so no further page of articles is requested.
     */
    var loading = false
    var itemsCallback: (() -> Unit)? = null
    /**
     * Read once at construction, so later changes to the view model's flag do not alter which
     * observers get registered.
     */
    val showInterests = viewModel.hasAppConfigFlag
    /**
     * Held weakly, so this adapter does not keep the view model reachable; every access goes
     * through get() and skips its work when the reference has been cleared.
     */
    val viewModelRef = WeakReference(viewModel)
    val lifecycleOwnerRef = WeakReference(lifecycleOwner)
    /**
     * Shared with every books carousel adapter created in onCreateViewHolder, and cleared in
     * removeStories and in BooksCarouselViewHolder.unbind; clear disposes what it holds but leaves
     * the container usable.
     */
    val subscriptions = io.reactivex.disposables.CompositeDisposable()

    val openBookHelper: BookOpener
    val booksRepository: CatalogService

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these two fields
     * are set before the observers below are created.
     */
    init {
        // The component must be a DaggerAppComponent.Impl or construction throws ClassCastException.
        val component = CoreComponentHolder.component as DaggerAppComponent.AppComponentImpl
        openBookHelper = component.booksInteractor
        booksRepository = component.authProvider.get()
    }

    /**
     * Each observer is given this adapter. The same instances are registered in
     * onAttachedToRecyclerView and passed to removeObserver in onDetachedFromRecyclerView, so
     * removal matches the registration.
     */
    val storiesObserver: StoriesObserver = StoriesObserver(this)
    val articlesObserver: ArticlesObserver = ArticlesObserver(this)
    val publicationsObserver: PublicationsObserver = PublicationsObserver(this)
    val interestsObserver: InterestsObserver = InterestsObserver(this)
    val booksObserver: BooksObserver = BooksObserver(this)

    /**
     * Each check is true only for a non-null wrapper whose article is a FeedArticleModel with the
     * named section state; a null wrapper, a null article or any other article type gives false.
     */
    companion object {
        fun isStoriesItem(item: FeedItemWrapper?) = item?.article?.let { it is FeedArticleModel && it.section == FeedArticleModel.SectionState.SEARCH_STORIES }
                ?: false

        fun isBooksItem(item: FeedItemWrapper?) = item?.article?.let { it is FeedArticleModel && it.section == FeedArticleModel.SectionState.SEARCH_BOOKS }
                ?: false

        fun isInterestsItem(item: FeedItemWrapper?) = item?.article?.let { it is FeedArticleModel && it.section == FeedArticleModel.SectionState.SEARCH_INTERESTS }
                ?: false
    }

    /**
     * True only when the first row is the publications section marker; removePublicationsSection
     * and collectSections then treat rows 0 and 1 as that section.
     */
    fun hasPublicationsHeader() = items.firstOrNull()?.article?.let { it is FeedArticleModel && it.section == FeedArticleModel.SectionState.SEARCH_PUBLICATIONS }
            ?: false


    /**
     * Uses the view model's current query, or an empty string once the view model is gone, wraps
     * each article as an ArticleItem, and passes the built rows through applyLayoutHints so the
     * tablet or phone layout mode is set.
     */
    fun buildItems(articles: List<Article>): List<FeedItemWrapper> {
        val query = viewModelRef.get()?.searchRepository?.query ?: ""
        return applyLayoutHints(buildItems(query, articles.map { ArticleItem(it) }, ArrayList()))
    }

    /**
     * With sections, the list is cut down to the rows collectSections keeps, which include the
     * stories header only when lastResults is true. Without sections, lastResults keeps only the
     * ErrorItem rows that the sorting holder binds, and false empties the list.
     */
    fun updateArticles(lastResults: Boolean) {
        if (showSections) {
            val items = collectSections(lastResults)
            if (!lastResults) {
                val stories = this.items.filter { isStoriesItem(it) }
            }
            // Assumes the kept rows were the leading rows of the old list, so only the tail is
            // reported removed; for 10 old rows and 5 kept, rows 5 through 9 are reported.
            val removedCount = this.items.size - items.size
            this.items.clear()
            this.items.addAll(items)
            if (removedCount > 0) {
                notifyItemRangeRemoved(items.size, removedCount)
            }
        } else {
            if (lastResults) {
                val items = ArrayList<FeedItemWrapper>()
                items.addAll(this.items.filter { it?.article is SearchResultsArticlesView.ErrorItem })
                val removedCount = this.items.size - items.size
                this.items.clear()
                this.items.addAll(items)
                if (removedCount > 0) {
                    notifyItemRangeRemoved(items.size, removedCount)
                }
            } else {
                this.items.any { it?.article is SearchResultsArticlesView.ErrorItem }
                this.items.clear()
                // A full reset is reported because every row, of any type, has been dropped.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the books section marker and the spacer row that carries the books carousel, then
     * clears the shared subscriptions. If the spacer directly follows the marker, both go in one
     * range notification; otherwise each removal is notified on its own.
     */
    fun removeStories() {
        var booksIndex = this.items.indexOfFirst { isBooksItem(it) }
        var spacerIndex = this.items.indexOfFirst { it?.article is SearchResultsArticlesView.SpacerItem }

        when {
            // The spacer is removed first so that booksIndex, which lies before it, is still
            // correct for the second removal and the range start.
            booksIndex >= 0 && spacerIndex == booksIndex + 1 -> {
                items.removeAt(spacerIndex)
                items.removeAt(booksIndex)
                notifyItemRangeRemoved(booksIndex, 2)
            }
            booksIndex >= 0 -> {
                items.removeAt(booksIndex)
                notifyItemRemoved(booksIndex)
                // Searched again because removing the marker shifted every later row down by one.
                val spacerIndex = items.indexOfFirst { it?.article is SearchResultsArticlesView.SpacerItem }
                if (spacerIndex >= 0) {
                    items.removeAt(spacerIndex)
                    notifyItemRemoved(spacerIndex)
                }
            }
            else -> {
                // With no books marker, a lone spacer row is still removed if present.
                val spacerIndex = items.indexOfFirst { it?.article is SearchResultsArticlesView.SpacerItem }
                if (spacerIndex >= 0) {
                    items.removeAt(spacerIndex)
                    notifyItemRemoved(spacerIndex)
                }
            }
        }
        // Disposes anything the books carousel adapters added, since they were given this same
        // CompositeDisposable.
        subscriptions.clear()
    }

    /**
     * Follows the same pattern as removeStories for the interests section marker and the divider
     * row that carries the interests carousel; subscriptions are left untouched here.
     */
    fun removeBooks() {
        var interestsIndex = this.items.indexOfFirst { isInterestsItem(it) }
        var dividerIndex = this.items.indexOfFirst { it?.article is SearchResultsArticlesView.DividerItem }

        when {
            // The divider goes first so that interestsIndex stays valid for the second removal and
            // the range start.
            interestsIndex >= 0 && dividerIndex == interestsIndex + 1 -> {
                items.removeAt(dividerIndex)
                items.removeAt(interestsIndex)
                notifyItemRangeRemoved(interestsIndex, 2)
            }
            interestsIndex >= 0 -> {
                items.removeAt(interestsIndex)
                notifyItemRemoved(interestsIndex)
                val dividerIndex = items.indexOfFirst { it?.article is SearchResultsArticlesView.DividerItem }
                if (dividerIndex >= 0) {
                    items.removeAt(dividerIndex)
                    notifyItemRemoved(dividerIndex)
                }
            }
            else -> {
                val dividerIndex = items.indexOfFirst { it?.article is SearchResultsArticlesView.DividerItem }
                if (dividerIndex >= 0) {
                    items.removeAt(dividerIndex)
                    notifyItemRemoved(dividerIndex)
                }
            }
        }
    }

    /**
     * Removes only the first EmptyItem, the row LoadStoriesViewHolder binds, if one exists.
     */
    fun removeLoadStories() {
        val loadStoriesItemIndex = this.items.indexOfFirst { it?.article is SearchResultsArticlesView.EmptyItem }
        if (loadStoriesItemIndex != -1) {
            items.removeAt(loadStoriesItemIndex)
            notifyItemRemoved(loadStoriesItemIndex)
        }
    }

    /**
     * Relies on the carousel row sitting at index 1; once the marker at 0 is removed, the second
     * removeAt(0) takes that row.
     */
    fun removePublicationsSection() {
        if (hasPublicationsHeader()) {
            items.removeAt(0)
            items.removeAt(0)
            notifyItemRangeRemoved(0, 2)
        }
    }

    /**
     * Stores a nested carousel's scroll state in selectedFilters so the matching holder can
     * restore it later. Interests and books keys end in the showSections value, such as
     * "booksCarouseltrue" versus "booksCarouselfalse", so states saved under different settings
     * are kept apart; the publications key has no suffix.
     */
    fun saveCarouselState(holder: FlowItemViewHolder<*>) {
        when (holder.itemViewType) {
            // publications carousel
            19 -> {
                // The cast holds because onCreateViewHolder builds the publications row view as a
                // PublicationsSectionView.
                val section = holder.itemView as PublicationsSectionView
                viewModelRef.get()?.selectedFilters?.put("publicationsCarousel", section.recyclerState)
            }
            // interests carousel
            21 -> {
                val carousel = holder.itemView.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                viewModelRef.get()?.selectedFilters?.put("interestsCarousel" + showSections, carousel.layoutManager?.onSaveInstanceState())
            }
            // books carousel
            27 -> {
                val carousel = holder.itemView.findViewById<RecyclerView>(R.id.nested_books_carousel)
                viewModelRef.get()?.selectedFilters?.put("booksCarousel" + showSections, carousel.layoutManager?.onSaveInstanceState())
            }
        }
    }

    /**
     * Asks for the next page only when four conditions hold: no load is running, the latest
     * articles state is a success, its item list is non-empty, and it belongs to the view model's
     * current query. Any other state leaves the list untouched.
     */
    override fun refresh() {
        if (!loading) {
            viewModelRef.get()?.let { viewModel ->
                val state = viewModel.articlesLiveData.value
                if (state is ResourceSuccess<*>) {
                    val result = state.data as ArticlesSearchResult
                    val articles = result.items
                    if (!articles.isNullOrEmpty() && isCurrentQuery(result)) {
                        enabled = true
                        viewModel.loadMoreArticles()
                        reload(true)
                    }
                }
            }
        }
    }

    /**
     * Registration is tied to attachment, and the articles stream is observed in every
     * configuration. Publications and stories are observed only with showSections, and interests
     * and books also need showInterests and showBooks. A stream is not observed when either weak
     * reference has been cleared.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        lifecycleOwnerRef.get()?.let { owner ->
            viewModelRef.get()?.articlesLiveData?.observe(owner, articlesObserver)
        }

        if (showSections) {
            lifecycleOwnerRef.get()?.let { owner ->
                viewModelRef.get()?.publicationsLiveData?.observe(owner, publicationsObserver)
            }
            if (showInterests) {
                lifecycleOwnerRef.get()?.let { owner ->
                    viewModelRef.get()?.interestsLiveData?.observe(owner, interestsObserver)
                }
            }
            if (showBooks) {
                lifecycleOwnerRef.get()?.let { owner ->
                    viewModelRef.get()?.booksLiveData?.observe(owner, booksObserver)
                }
            }
            lifecycleOwnerRef.get()?.let { owner ->
                viewModelRef.get()?.storiesLiveData?.observe(owner, storiesObserver)
            }
        }

    }

    /**
     * Mirrors onAttachedToRecyclerView with the same flags and observer instances, so each
     * registration made there is undone; nothing is removed if the view model is already gone.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        viewModelRef.get()?.articlesLiveData?.removeObserver(articlesObserver)

        if (showSections) {
            viewModelRef.get()?.publicationsLiveData?.removeObserver(publicationsObserver)
            if (showInterests) {
                viewModelRef.get()?.interestsLiveData?.removeObserver(interestsObserver)
            }
            if (showBooks) {
                viewModelRef.get()?.booksLiveData?.removeObserver(booksObserver)
            }
            viewModelRef.get()?.storiesLiveData?.removeObserver(storiesObserver)
        }
    }

    /**
     * Saves the carousel scroll state before the holder is reused, so the carousel can be restored
     * when it is bound again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        (holder as? FlowItemViewHolder<*>)?.let { saveCarouselState(it) }
    }

    /**
     * Builds holders for the extra row types handled here and hands every other view type to the
     * base holder factory.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.articlepreview.BaseViewHolder = when (viewType) {
        // publications carousel
        19 -> {
            val context = parent.context

            // This anonymous section view builds its carousel adapter from the view's own
            // subscription and uses the nested-carousel layout.
            object : PublicationsSectionView(context, null) {

                override fun createAdapter(baseUrl: String, pageSize: Point, mode: FilterMode): PublicationsCarouselAdapter = PublicationsCarouselAdapter(pageSize, mode, subscription, baseUrl)

                override fun getLayoutId() = R.layout.publications_viewpager2_nested_carousel_view
            }.let { PublicationsViewHolder(it, this) }
        }
        // interests carousel
        21 -> {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.viewpager2_nested_interests, parent, false)
            val carousel = root.findViewById<RecyclerView>(R.id.nested_interests_carousel)
            carousel.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)

            // The menu listener posts a chosen interest to the view model as a new home feed
            // section built from its id as text and its name, and reports the choice to the ads
            // framework. Image requests are loaded as bitmaps with Glide into an
            // ImageLoadedCallback given pixelSize.
            val imageLoader = ArticleMenuView().apply {
                listener = object : ArticleMenuView.MenuListener {
                    override fun onItemSelected(interest: Interest) {
                        viewModelRef.get()?.homeFeedSection?.setValue(HomeFeedSection(Section2(interest.id.toString(), interest.name, 0.0)))
                        AppContainer.getInstance().adsFramework.onInterestSelected(true)
                    }

                    override fun onItemActionSelected(url: String, pixelSize: Int, callback: InterestCellImageAction) {
                        Glide.with(parent.context)
                                .asBitmap()
                                .load(url)
                                .into(ImageLoadedCallback(pixelSize, callback))
                    }
                }
            }
            val adapter = SearchInterestsAdapter(imageLoader, true)

            carousel.adapter = adapter
            root.isNestedScrollingEnabled = false

            carousel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstVisible = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // findFirstVisibleItemPosition gives -1 when nothing is laid out, such as for
                    // an empty carousel.
                    if (firstVisible < 0) return

                    // More interests are requested while the first visible position is within 20
                    // items of the end of the list.
                    val itemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount
                    // With 50 interests loaded, loadMoreInterests is called on every scroll event
                    // while the first visible position is 30 or more, so one page may be requested
                    // by several calls.
                    if (firstVisible >= itemCount - 20) {
                        viewModelRef.get()?.loadMoreInterests()
                    }
                }
            })

            InterestsCarouselViewHolder(root, this, carousel, adapter)
        }
        // books carousel
        27 -> {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.viewpager2_nested_books, parent, false)
            val carousel = root.findViewById<RecyclerView>(R.id.nested_books_carousel)
            carousel.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            val spacing = parent.context.resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
            carousel.addItemDecoration(GridItemDecorationRTL(spacing))

            // Selecting a book posts it to openBookEvent and reports the choice to the ads
            // framework, but only while the view model still exists; book actions are ignored.
            val listener = object : PublicationsBooksAdapter.Listener {
                override fun onBookSelected(book: Book) {
                    viewModelRef.get()?.let { viewModel ->
                        viewModel.openBookEvent.setValue(book)
                        AppContainer.getInstance().adsFramework.onBookSelected(true)
                    }
                }

                override fun onBookAction(position: Int, value: Int) {}
            }

            val publicationCellHeight = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
            val publicationCellWidth = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            // Cells are sized as width by height from the publication cell dimensions. The books
            // adapter shares this adapter's subscriptions, book opener and catalog service, so
            // clearing subscriptions also disposes whatever it added there.
            val booksAdapter = PublicationsBooksAdapter(Point(publicationCellWidth, publicationCellHeight), listener, subscriptions, openBookHelper, booksRepository)
            carousel.adapter = booksAdapter

            BooksCarouselViewHolder(root, this, carousel, booksAdapter)
        }
        // loading placeholder
        -5 -> {
            // The placeholder image background must be an AnimatedVectorDrawable or the cast below
            // throws; the animation starts when the holder is created, not when it is bound.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_placeholder, parent, false)
            (view.findViewById<View>(R.id.article_placeholder_image).background as AnimatedVectorDrawable).start()
            ShowMoreViewHolder(view)
        }
        // sorting
        20 -> {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.sorting_item_for_articles, parent, false)
            SortingViewHolder(root, this)
        }
        // load stories
        22 -> {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.search_load_stories, parent, false)
            LoadStoriesViewHolder(root, this)
        }
        else -> {
            // The not-null assertion throws if the factory returns no holder for this view type.
            holderFactory.createViewHolder(parent, viewType)!!
        }
    }


    /**
     * On tablets every row gets layout mode 1. On phones, each ArticleItem first gets fresh
     * default layout params, replacing any set earlier, and then every row gets mode 2. The same
     * list is changed in place and returned.
     */
    override fun applyLayoutHints(result: List<FeedItemWrapper>): List<FeedItemWrapper> {
        return if (AccountUtils.isTablet()) {
            result.forEach { it.applyLayoutMode(1) }
            result
        } else {
            result.forEach {
                (it.article as? ArticleItem)?.layoutParams = ArticleItem.ArticleLayoutParams();
                it.applyLayoutMode(2)
            }
            result
        }
    }

    // Returns the number of header items added (0 or 1).
    fun addResultsHeader(): Int {
        // With sections, the header is the stories section marker; without them, it is the
        // ErrorItem the sorting holder binds. A second call adds nothing and returns 0, and no
        // notify call is made here, so the caller must report the insertion.
        if (showSections) {
            if (this.items.any { isStoriesItem(it) }) {
                return 0
            }
            items.add(FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.SEARCH_STORIES)))
            return 1
        }
        if (this.items.any { it?.article is SearchResultsArticlesView.ErrorItem }) {
            return 0
        }
        items.add(FeedItemWrapper(SearchResultsArticlesView.ErrorItem()))
        return 1
    }

    /**
     * Appends the load-stories row only with sections, only while articles are loading or the
     * latest success belongs to another query, and only if no EmptyItem is present, so repeated
     * calls add at most one row.
     */
    fun ensureStoriesSection() {
        if (showSections) {
            val state = viewModelRef.get()?.articlesLiveData?.value
            // A success is expected to carry an ArticlesSearchResult; any other data type makes
            // this cast throw.
            if (state is Loading<*> || (state is ResourceSuccess<*> && !isCurrentQuery((state.data as ArticlesSearchResult)))) {
                if (this.items.none { item -> item?.article is SearchResultsArticlesView.EmptyItem }) {
                    items.add(FeedItemWrapper(SearchResultsArticlesView.EmptyItem()))
                    notifyItemInserted(items.size - 1)
                }
            }
        }
    }

    /**
     * Returns the current query's articles, or an empty list when there is no view model, no data,
     * or the data belongs to another query.
     */
    fun getArticles(): List<Article> {
        val state = viewModelRef.get()?.articlesLiveData?.value
        // A nullable cast, so a missing state or null data becomes null instead of throwing.
        val result = state?.data as ArticlesSearchResult?
        if (result != null && !isCurrentQuery(result)) return ArrayList()

        return result?.items ?: ArrayList()
    }

    /**
     * Collects, in order, the publications pair, the books marker and spacer, the interests marker
     * and divider, and then the stories marker when lastResults is true. offset counts the rows
     * already taken. The books and interests markers are found anywhere in the list, but the
     * stories marker is kept only if it sits exactly at index offset. For example, with
     * publications and books present, offset is 4, so stories is kept only when it is items[4].
     */
    fun collectSections(lastResults: Boolean): ArrayList<FeedItemWrapper> {
        var offset = 0
        return ArrayList<FeedItemWrapper>().also {
            if (hasPublicationsHeader()) {
                it.add(items[0])
                it.add(items[1])
                offset += 2
            }
            // A pair is looked for only when at least two rows exist beyond offset; with 3 rows
            // and offset 2, the check 3 > 3 fails and books are skipped.
            if (items.size > offset + 1) {
                val booksHeader = items.firstOrNull { isBooksItem(it) }
                val spacer = items.firstOrNull { it?.article is SearchResultsArticlesView.SpacerItem }
                if (booksHeader != null && spacer != null) {
                    it.add(booksHeader)
                    it.add(spacer)
                    offset += 2
                }
            }

            if (items.size > offset + 1) {
                val interestsHeader = items.firstOrNull { isInterestsItem(it) }
                val divider = items.firstOrNull { it?.article is SearchResultsArticlesView.DividerItem }
                if (interestsHeader != null && divider != null) {
                    it.add(interestsHeader)
                    it.add(divider)
                    offset += 2
                }
            }

            if (lastResults && items.size > offset) {
                val storiesHeader = items[offset]
                if (isStoriesItem(storiesHeader)) {
                    it.add(storiesHeader!!)
                }
            }
        }
    }

    /**
     * Compares against the repository's query as it is now, so a result for an earlier query
     * counts as stale.
     */
    fun isCurrentQuery(result: ArticlesSearchResult) = result.query == viewModelRef.get()?.searchRepository?.query

    /**
     * Observes publicationsLiveData while bound and feeds the newspapers it receives into the
     * section's carousel.
     */
    class PublicationsViewHolder(private val view: PublicationsSectionView, private val adapter: SearchResultsArticlesAdapter) : FlowItemViewHolder<SearchResultsArticlesView.HeaderItem>(view), Observer<Resource<*>> {

        override fun bind(service: Service, model: SearchResultsArticlesView.HeaderItem, listener: ArticleListener, bindContext: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
            val viewModel = adapter.viewModelRef.get()
            val owner = adapter.lifecycleOwnerRef.get()
            if (viewModel != null && owner != null) {
                viewModel.publicationsLiveData.observe(owner, this)
            }
        }

        override fun unbind() {
            adapter.viewModelRef.get()?.let {
                it.publicationsLiveData?.removeObserver(this@PublicationsViewHolder)
            }
        }

        /**
         * Only success states change the view, and null data or null newspapers give an empty
         * carousel. If the carousel adapter already shows the pending query, only its items are
         * replaced. Otherwise the section is rebound with the query and the state saved under
         * publicationsCarousel.
         */
        override fun onChanged(result: Resource<*>) {
            if (result is ResourceSuccess<*>) {
                val searchResult = result.data as PublicationsSearchResult?
                val items = (searchResult?.newspapers?.data
                        ?: emptyList()).map { HubItemView.Publication(HubItem.Newspaper(it, true)) }

                val recyclerAdapter = view.itemsRecycler.adapter
                // The pending query falls back to an empty string once the view model is gone.
                val query = adapter.viewModelRef.get()?.pendingQuery ?: ""

                if (recyclerAdapter is PublicationsCarouselAdapter && recyclerAdapter.query == query) {
                    recyclerAdapter.setItems(items)
                } else {
                    val state = adapter.viewModelRef.get()?.selectedFilters?.get("publicationsCarousel") as Parcelable?
                    view.bind(items, query, state)
                }

            }
        }

    }

    /**
     * Observes booksLiveData while bound and restores the scroll state saved by saveCarouselState.
     * On unbind it stops observing and clears the adapter's shared subscriptions.
     */
    class BooksCarouselViewHolder(view: View, private val adapter: SearchResultsArticlesAdapter, private val recycler: RecyclerView, private val booksAdapter: PublicationsBooksAdapter) : FlowItemViewHolder<SearchResultsArticlesView.SpacerItem>(view), Observer<Resource<*>> {

        override fun bind(service: Service, model: SearchResultsArticlesView.SpacerItem, listener: ArticleListener, bindContext: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
            val viewModel = adapter.viewModelRef.get()
            val owner = adapter.lifecycleOwnerRef.get()
            if (viewModel != null && owner != null) {
                viewModel.booksLiveData.observe(owner, this)
            }

            // The saved state is restored on every bind and looked up with the same
            // showSections-suffixed key used when saving.
            recycler.layoutManager?.let { layoutManager ->
                val state = viewModel?.selectedFilters?.get("booksCarousel" + adapter.showSections) as Parcelable?
                layoutManager.onRestoreInstanceState(state)
            }
        }

        override fun unbind() {
            adapter.viewModelRef.get()?.let {
                it.booksLiveData?.removeObserver(this@BooksCarouselViewHolder)
            }
            // This clears the container shared with removeStories and every books adapter this
            // adapter built, not just work started for this holder.
            adapter.subscriptions.clear()
        }

        override fun onChanged(result: Resource<*>) {
            if (result is ResourceSuccess<*>) {
                // A success must carry an Iterable of books; each book becomes a
                // HubItem.SingleBook.
                val books = result.data as Iterable<Book>
                val items = books.map { HubItem.SingleBook(it) }
                booksAdapter.setBooks(items)
            }
        }

    }

    /**
     * Observes interestsLiveData while bound, restores the saved scroll state on bind and stops
     * observing on unbind.
     */
    class InterestsCarouselViewHolder(view: View, private val adapter: SearchResultsArticlesAdapter, private val recycler: RecyclerView, private val interestsAdapter: SearchInterestsAdapter) : FlowItemViewHolder<SearchResultsArticlesView.DividerItem>(view), Observer<Resource<*>> {

        override fun bind(service: Service, model: SearchResultsArticlesView.DividerItem, listener: ArticleListener, bindContext: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
            val viewModel = adapter.viewModelRef.get()
            val owner = adapter.lifecycleOwnerRef.get()
            if (viewModel != null && owner != null) {
                viewModel.interestsLiveData.observe(owner, this)
            }

            recycler.layoutManager?.let { layoutManager ->
                val state = viewModel?.selectedFilters?.get("interestsCarousel" + adapter.showSections) as Parcelable?
                layoutManager.onRestoreInstanceState(state)
            }
        }

        override fun unbind() {
            adapter.viewModelRef.get()?.let {
                it.interestsLiveData?.removeObserver(this@InterestsCarouselViewHolder)
            }
        }

        override fun onChanged(result: Resource<*>) {
            if (result is ResourceSuccess<*>) {
                // Null data becomes an empty list, which is still passed to the adapter.
                val interests = (result.data as List<Interest>?) ?: emptyList()
                SearchInterestsAdapter.setInterests(interestsAdapter, interests)
            }
        }

    }

    /**
     * Builds a two-option sort spinner on every bind, preselecting the repository's current order,
     * or the first option when the current order matches neither option.
     */
    class SortingViewHolder(val view: View, private val adapter: SearchResultsArticlesAdapter) : FlowItemViewHolder<SearchResultsArticlesView.ErrorItem>(view) {

        override fun bind(service: Service, model: SearchResultsArticlesView.ErrorItem, listener: ArticleListener, bindContext: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
            adapter.viewModelRef.get()?.let { viewModel ->
                val root = itemView
                val sortOption = viewModel.searchRepository.sortOrder

                val textColorNormal = ContextCompat.getColor(itemView.context, R.color.pressreader_main_green)
                val textColorSelected = ContextCompat.getColor(itemView.context, R.color.colorSecondary)

                val options = listOf(
                        SortOption(SortOrder.Relevance, view.context.getString(R.string.most_relevant)),
                        SortOption(SortOrder.Date, view.context.getString(R.string.most_recently_published)))

                // shared with the spinner adapter and the selection listener
                val index = Ref.IntRef()
                // A stored Date order gives index 1; an order that matches neither option gives
                // -1, which is reset to 0 below.
                index.element = options.indexOfFirst { it.sorting == sortOption }
                if (index.element < 0) {
                    index.element = 0
                }
                val sortAdapter = SortSpinnerAdapter(textColorNormal, textColorSelected, itemView.context, options, index)
                sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = root.findViewById<Spinner>(R.id.publications_sorting_spinner)
                spinner.adapter = sortAdapter
                // The selection is set without animation before SortSelectedListener is attached.
                spinner.setSelection(index.element, false)


                spinner.onItemSelectedListener = SortSelectedListener(sortAdapter, index, adapter)
            }
        }

        override fun unbind() {
        }

    }

    /**
     * Each bind attaches a new LoadStoriesClickListener, given this adapter, to the load-stories
     * text, replacing any earlier click listener.
     */
    class LoadStoriesViewHolder(val view: View, private val adapter: SearchResultsArticlesAdapter) : FlowItemViewHolder<SearchResultsArticlesView.EmptyItem>(view) {

        override fun bind(service: Service, model: SearchResultsArticlesView.EmptyItem, listener: ArticleListener, bindContext: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
            val root = itemView
            val loadStories = root.findViewById<TextView>(R.id.load_stories)
            loadStories.setOnClickListener(app.publications.ui.LoadStoriesClickListener(adapter))
        }

        override fun unbind() {
        }
    }

    /**
     * toString returns the localized description, so any display that relies on toString shows
     * that text.
     */
    class SortOption(val sorting: SortOrder, val description: String) {

        override fun toString(): String {
            return description
        }
    }
}
