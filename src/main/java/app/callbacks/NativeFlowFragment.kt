package app.callbacks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.articledetails.DisplayMode
import app.homefeed.HomeFeedAdapter
import app.homefeed2.FeedDataSource
import app.homefeed2.CollectionFeedDataSource
import app.session3.BookmarkEvent
import app.session3.ItemRemovedEvent
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import readerevents.FlowEvent
import readerevents.ReaderEvent
import session.CurrentSession

/**
 * The bookmarks flow: one collection of the reader's bookmarks (or a monitor feed) in the flow's
 * list. Bookmark, reader and removal events keep the shown list in step without a reload.
 */
class NativeFlowFragment : FlowFragment() {

    /** False until the views exist; callers that set the title early check this first. */
    var toolbarReady = false
        private set

    lateinit var mToolbarTitle: TextView

    /** The router the home icon goes back to when this flow has no back navigation. */
    val mainRouter: RouterFragment?
        get() = routerFragment

    private val disposables = CompositeDisposable()

    private val hasBackNavigation: Boolean
        get() = arguments?.getBoolean("hasBackNavigation", false) ?: false

    private val profileId: String?
        get() = arguments?.getString("profile")

    private val selectedCollection: Collection?
        get() = arguments?.getParcelable("selected_collection")

    override fun getFlowType() = DisplayMode.Bookmarks

    /**
     * The adapter reports every data change through DelayedActionRunnable, so the empty
     * placeholder follows the list.
     */
    fun createAdapter(provider: FeedDataSource): HomeFeedAdapter =
        HomeFeedAdapter(provider, internalListener, viewModel.pdfDocumentController, viewModel.flowState,
                        DisplayMode.Bookmarks, DelayedActionRunnable(this, 0))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbarTitle = spinner
        toolbarReady = true

        val service = CurrentSession.current()
        val profile = profileId
        val collection = selectedCollection

        // A monitor feed sets its own adapter after navigation; a bookmarks flow builds it here
        // from the collection it was opened with.
        if (collection != null && service != null && profile != null) {
            selectCollection(service, profile, collection)
            // Tapping the title picks another collection of the same profile.
            mToolbarTitle.setOnClickListener(ProfileSelectClickListener(this, service, profile))
        } else if (hasAdapter) {
            recyclerView?.adapter = adapter
        }

        if (!hasBackNavigation) {
            homeIcon.setOnClickListener(MainRouterClickListener(this))
        }

        disposables.add(EventBus.listen(BookmarkEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FunctionConsumer(0, castTo<BookmarkEvent>(BookmarkEventLambda(this)))))
        disposables.add(EventBus.listen(ReaderEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FunctionConsumer(1, castTo<ReaderEvent>(ReaderEventLambda(this)))))
        disposables.add(EventBus.listen(ItemRemovedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FunctionConsumer(2, castTo<ItemRemovedEvent>(FavoriteEventLambda(this)))))
        disposables.add(EventBus.listen(FlowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackConsumer(0, castTo<FlowEvent>(FlowEventLambda(this)))))

        refreshState()
    }

    override fun onDestroyView() {
        disposables.clear()
        toolbarReady = false
        super.onDestroyView()
    }

    /**
     * Shows the given collection of the profile's bookmarks; the choice is kept in the arguments
     * so a recreated view opens the same collection. A null collection means all bookmarks.
     */
    fun selectCollection(service: Service, profileId: String, collection: Collection?) {
        val shown = collection ?: Collection.ALL()
        (arguments ?: Bundle().also { arguments = it }).putParcelable("selected_collection", shown)

        adapter = createAdapter(CollectionFeedDataSource(service, profileId, shown, false, true))
        recyclerView?.adapter = adapter
        if (toolbarReady) {
            mToolbarTitle.text = shown.name
        }
        refreshState()
    }

    /** Shows the title set on mToolbarTitle (the toolbar's spinner), hidden while it is empty. */
    fun refreshToolbar() {
        setSpinnerTitle(mToolbarTitle.text?.toString())
    }

    /** The placeholder replaces the list while the collection holds no article. */
    fun refreshState() {
        val view = view ?: return
        val empty = !hasAdapter || adapter.itemCount == 0
        view.findViewById<View>(R.id.tv_empty_data_placeholder)?.isVisible = empty
        recyclerView?.isVisible = !empty
    }

    companion object {

        /**
         * True when an article with these collections belongs in the collection shown. "All"
         * holds every bookmarked article, so any non-null list matches it.
         */
        @JvmStatic
        fun checkSelection(fragment: NativeFlowFragment, collection: Collection?, collections: List<Collection>?): Boolean {
            val shown = collection ?: fragment.selectedCollection ?: return false
            if (collections == null) {
                return false
            }
            if (shown.id == Collection.ALL().id) {
                return true
            }
            return collections.any { it.id == shown.id }
        }

        // The same test for an article, which names its collections by id.
        @JvmStatic
        @JvmName("checkSelectionByIds")
        fun checkSelection(fragment: NativeFlowFragment, collection: Collection?, collectionIds: List<String>?): Boolean =
            checkSelection(fragment, collection, collectionIds?.map { id -> Collection().apply { this.id = id } })

        // The consumers take (Any) -> Unit; each is subscribed only to its own event type.
        @Suppress("UNCHECKED_CAST")
        private fun <T> castTo(function: (T) -> Unit): (Any) -> Unit = function as (Any) -> Unit
    }
}
