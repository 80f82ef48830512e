package app.publications

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ResultChain
import app.catalog.hub.FavoriteErrorHandler
import app.catalog.hub.PublicationDetailsViewModel
import app.common.Resource
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent
import app.hub.PublicationDetailsAdapter
import app.purchase.ClickHandler
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import reader.BaseFragment
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * One title of the catalogue ("cid"; "service_name" and "issue_date", yyyyMMdd, when the opener
 * named them): its name, latest issue, masthead or description, the follow and subscribe buttons, the order page
 * and the grid of its issues, headed by the service picker and the auto-download switch.
 */
open class PublicationDetailsFragment : BaseFragment() {

    lateinit var viewModel: PublicationDetailsViewModel

    val configuration: AppConfiguration get() = AppContainer.getInstance().appConfig()

    var subtitleView: TextView? = null
    var webViewer: KyMWebViewerLayout? = null
    var followButton: TextView? = null

    /** A bar the follow snackbar stays above while it is shown; none on this screen by itself. */
    var anchorView: View? = null

    // The tabbed hub's parts (HubStateLambda); this screen's layout has none of them, so they stay
    // null, and it is no secondary hub.
    var pager: ViewPager? = null
    var tabLayout: TabLayout? = null
    var statusView: LoadingStatusView? = null
    var followIconButton: View? = null
    var secondaryView: View? = null
    val isSecondary: Boolean get() = false

    /** What the screen's cells and binders load; cleared with the view. */
    val subscription = CompositeDisposable()

    private var adapter: PublicationDetailsAdapter? = null

    private val entry: CatalogEntry?
        get() = AppContainer.getInstance().newspaperProvider().findCatalogEntry(null, arguments?.getString("cid"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = ComponentHolder2.component as DaggerAppComponent.AppComponentImpl
        viewModel = ViewModelProvider(viewModelStore, component.viewModelFactoryProvider.get())
            .get(PublicationDetailsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_newspaper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val entry = entry ?: return
        view.findViewById<TextView>(R.id.newspaper_title).text = entry.title ?: entry.name
        view.findViewById<TextView>(R.id.newspaper_latest).text =
            entry.latestDate?.let { getString(R.string.issue_details_latest, DateFormat.getDateInstance().format(it)) }.orEmpty()
        subtitleView = view.findViewById(R.id.newspaper_description)
        webViewer = view.findViewById(R.id.publication_details_webview)
        followButton = view.findViewById<TextView>(R.id.follow_button).apply {
            setOnClickListener { toggleFollow() }
        }
        view.findViewById<View>(R.id.subscribe_button).setOnClickListener(ClickHandler(this, 1))

        // Cells of a third of the width, covers in the proportions of a page.
        val cellWidth = resources.displayMetrics.widthPixels / SPAN_COUNT
        val adapter = PublicationDetailsAdapter(Point(cellWidth, cellWidth * 4 / 3), subscription, viewLifecycleOwner, viewModel, false)
        this.adapter = adapter
        view.findViewById<RecyclerView>(R.id.publication_details_grid).also { grid ->
            grid.layoutManager = GridLayoutManager(view.context, SPAN_COUNT).apply {
                // The two headers and the loading footer take a whole row.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) =
                        if (adapter.getItemViewType(position) == PUBLICATION_CELL) 1 else SPAN_COUNT
                }
            }
            grid.adapter = adapter
        }

        viewModel.catalogsLiveData.observe(viewLifecycleOwner) { resource -> showIssues(resource) }
        viewModel.currentCatalog.observe(viewLifecycleOwner, CatalogItemBinder(this)::invoke)
        viewModel.favoriteStatus.observe(viewLifecycleOwner) { status -> showFollowStatus(status) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }

        if (viewModel.currentCatalog.value == null) {
            viewModel.selection = arguments?.getString("service_name")?.let { PublicationDetailsViewModel.Selection(it) }
            viewModel.issueDate = arguments?.getString("issue_date")?.let {
                runCatching { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it) }.getOrNull()
            }
            viewModel.favoriteStatus.value = FavoriteStatus(entry.isFavorite, entry.title ?: "", false)
            viewModel.currentCatalog.value = entry
        }
    }

    /** The headers stay above the rows; the footer spins while a page loads or more pages are left. */
    private fun showIssues(resource: Resource<List<CatalogEntry>>?) {
        val adapter = adapter ?: return
        viewModel.render(resource ?: return)
        val rows = resource.data.orEmpty().map { HubItemView.Publication(HubItem.Newspaper(it)) }
        adapter.submitList(listOf(HubItemView.ServiceSelectionHeader, HubItemView.AutoDownloadHeader) + rows)
        adapter.setFooterVisible(resource is Resource.Loading || viewModel.nextPageToken != null)
    }

    /** Follows the title or stops following it; on failure the stored flag is shown again. */
    fun toggleFollow() {
        val entry = viewModel.currentCatalog.value ?: return
        val follow = !(viewModel.favoriteStatus.value?.isFavorite ?: entry.isFavorite)
        subscription.add(
            ResultChain().updateFavorite(viewModel.service, entry, follow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { viewModel.favoriteStatus.value = FavoriteStatus(follow, entry.title ?: "", true) },
                    FavoriteErrorHandler(viewModel, entry)
                )
        )
    }

    /**
     * Orders the title's latest issue and opens it, as its cell does (the order checks access).
     * The title shown is the one to open, with no choice of library copy, edition or supplement.
     */
    fun openNewspaper(result: NewspaperInfo, myPaper: Boolean, onlyEdition: Boolean, changeSupplementList: Boolean) {
        val service = viewModel.service ?: return
        val date = viewModel.currentCatalog.value?.latestDate ?: return
        AppContainer.getInstance().createActivityRouter(requireActivity()).apply {
            setIssue(service, result.cid + SimpleDateFormat("yyyyMMdd", Locale.US).format(date))
            requestIssue()
        }
    }

    /** Names the issue the screen shows as of [date] under the title. */
    fun updateDate(date: Date) {
        view?.findViewById<TextView>(R.id.newspaper_latest)?.text =
            getString(R.string.issue_details_latest, DateFormat.getDateInstance().format(date))
    }

    // The plain button of this layout takes the secondary text colour in both states.
    private fun showFollowStatus(status: FavoriteStatus) = followStatusLambda(true)(status)

    override fun onDestroyView() {
        subscription.clear()
        adapter = null
        subtitleView = null
        webViewer = null
        followButton = null
        super.onDestroyView()
    }

    override fun getTitle(): String = entry?.title.orEmpty()

    private companion object {
        const val SPAN_COUNT = 3
        // HubItemView.Publication's type, the adapter's cover cell.
        const val PUBLICATION_CELL = 4
    }
}
