package app.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articledetails.DisplayMode
import app.catalog.IssueSource
import app.catalog3.CatalogViewModel
import app.common.Resource
import app.common.ResourceManager
import app.di2.AppContainer
import app.homefeed.HomeFeedAdapter
import app.homefeed2.CollectionFeedDataSource
import app.issue.Article
import cards.ArticleCardBinder
import app.collections.CollectionList
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import reader.BaseFragment
import session.CurrentSession
import tq.Comment

/**
 * The content of one title ("CID") or of one collection of a profile ("COLLECTION",
 * "COLLECTION_PROFILE_ID"): a toolbar with the title's name and the collection's articles.
 */
open class ContentFragment : BaseFragment() {

    val viewModel: CatalogViewModel by viewModels { ViewModelFactory(requireContext().applicationContext) }

    /** The service whose content is shown. */
    val subscription: Service?
        get() = CurrentSession.getService()

    private var adapter: HomeFeedAdapter? = null

    /** The profile's other collections, which the toolbar's menu offers; null until they load. */
    private var collections: CollectionList? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        viewModel.profileId = args?.getString("COLLECTION_PROFILE_ID")
        if (viewModel.selectedCollection == null) {
            viewModel.selectedCollection = args?.getParcelable<Collection>("COLLECTION")
        }
        view.findViewById<View>(R.id.collection_back).setOnClickListener(ClickHandler(this, 0))
        view.findViewById<View>(R.id.collection_menu).setOnClickListener(ClickHandler(this, 0))
        view.findViewById<TextView>(R.id.toolbar_title).text = viewModel.selectedCollection?.name.orEmpty()

        // The title's name comes from the catalogue once the entry is there.
        val updater = ToolbarTitleUpdater(this)
        viewModel.catalogLiveData.observe(viewLifecycleOwner, Observer { updater(it) })
        viewModel.collectionLiveData.observe(viewLifecycleOwner, Observer { onCollectionsLoaded(it) })
        AppContainer.getInstance().newspaperProvider().findCatalogEntry(subscription, args?.getString("CID"))?.let {
            viewModel.catalogLiveData.value = Resource.Success(it, false)
        }
        viewModel.loadProfile()

        val service = subscription
        val collection = viewModel.selectedCollection
        val list = view.findViewById<RecyclerView>(R.id.content_list)
        list.layoutManager = LinearLayoutManager(view.context)
        if (service != null && collection != null) {
            adapter = HomeFeedAdapter(
                CollectionFeedDataSource(service, viewModel.profileId, collection, false, true),
                ContentListener(), ArticleCardBinder(null, false),
                ArticlePreviewLayoutManager(view.context, view.resources.displayMetrics.widthPixels,
                    view.resources.displayMetrics.heightPixels),
                DisplayMode.Bookmarks, null
            )
            list.adapter = adapter
        }
    }

    /** The toolbar's buttons: back leaves the screen, the menu picks another collection. */
    fun handleClick(view: View) {
        when (view.id) {
            R.id.collection_back -> routerFragment?.handleBack()
            R.id.collection_menu -> showSelectionDialog(view)
        }
    }

    fun handleArticle(article: Article) {
        AppContainer.getInstance().activityHelper.openArticle(routerFragment, article)
    }

    /** An article's reload ended, well or not: its row shows its state again. */
    fun finishItemUpdate(item: Article) {
        adapter?.notifyDataSetChanged()
    }

    /** Picks what the screen shows: the profile's other collections, one of which opens over this one. */
    open fun showSelectionDialog(view: View) {
        val list = collections ?: return
        val popup = PopupMenu(view.context, view)
        list.forEachIndexed { i, collection -> popup.menu.add(Menu.NONE, i, i, collection.name) }
        popup.setOnMenuItemClickListener { item ->
            AppContainer.getInstance().activityHelper.showCollection(
                routerFragment, arguments?.getString("CID"), list[item.itemId], viewModel.profileId
            )
            true
        }
        popup.show()
    }

    /**
     * The profile's collections arrived (the one shown is already left out): the menu offers them,
     * and shows only while there is one to pick.
     */
    open fun onCollectionsLoaded(collectionsResource: Resource<CollectionList>) {
        collections = (collectionsResource as? Resource.Success)?.data
        view?.findViewById<View>(R.id.collection_menu)?.visibility =
            if (collections.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The list's actions that this screen handles: opening an article, going back. */
    private inner class ContentListener : ArticleListener {
        override fun onSectionSelected(section: HomeFeedSection) = Unit
        override fun onArticleClick(article: Article) = handleArticle(article)
        override fun onArticleMenu(anchor: View, article: Article) = Unit
        override fun onArticleInfo(article: Article) = handleArticle(article)
        override fun onPageSetMenu(item: IssueSource, anchor: View) = Unit
        override fun onArticleSave(article: Article) = Unit
        override fun onNewspaperOpen(info: NewspaperInfo) = Unit
        override fun onRefresh() {
            adapter?.refresh()
        }
        override fun onFlowChanged(enablePullToRefresh: Boolean) = Unit
        override fun onError(article: Article, clickedComment: Comment?) = Unit
        override fun openInReader(article: Article, url: String) = handleArticle(article)
        override fun onRalraRo(article: Article) = handleArticle(article)
        override fun onBack() {
            routerFragment?.handleBack()
        }
    }

    private class ViewModelFactory(private val context: android.content.Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CatalogViewModel(ResourceManager(context)) as T
    }

    companion object {
        /** Tells this screen's entries apart on the routers' back stacks. */
        const val fragmentId = "app.purchase.ContentFragment"
    }
}
