package app.onboarding2

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import presenters.ListMapper
import reader.BaseFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channels.CellInfo
import app.di2.AppContainer
import app.ui.channels.ChannelsAdapter
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import session.CurrentSession
import timber.log.Timber

/**
 * The multi-feed home's pickers, over its router: the account's own collections (request key
 * "collections", the pick as SELECTED_COLLECTION) or the titles it follows as channels ("channels",
 * the pick as SELECTED_CID; the CHANNEL_CIDS the home shows are listed first). The pick goes to the listener the home
 * set on the router, then the picker closes.
 */
class SectionPickerFragment : BaseFragment() {

    private val loads = CompositeDisposable()

    private val requestKey: String
        get() = requireArguments().getString(REQUEST_KEY, COLLECTIONS)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        // Channels are titles of the catalogue, listed in the channels adapter's cells.
        (if (requestKey == CHANNELS) RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }
        else ListView(inflater.context)).apply {
            // It covers the home, so it takes the theme's window background.
            val background = TypedValue()
            context.theme.resolveAttribute(android.R.attr.colorBackground, background, true)
            setBackgroundColor(background.data)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val service = CurrentSession.getService() ?: return
        val channels = requestKey == CHANNELS
        // The local copy answers when there is one; the home refreshes it on every reload.
        loads.add(
            ListMapper().also { it.service = service }.createRequest(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { all ->
                        if (channels) showChannels(view as RecyclerView, all.filter { it.cid != null })
                        else show(view as ListView, all.filter { it.cid == null }, false)
                    },
                    { Timber.e(it, "No collections to pick from") }
                )
        )
    }

    private fun show(list: ListView, choices: List<Collection>, channels: Boolean) {
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_checked, choices.map { it.name.orEmpty() })
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val ticked = arguments?.getStringArrayList(CHANNEL_CIDS).orEmpty()
        choices.forEachIndexed { index, choice -> list.setItemChecked(index, channels && choice.cid in ticked) }
        list.setOnItemClickListener { _, _, position, _ ->
            val choice = choices[position]
            val router = routerFragment ?: return@setOnItemClickListener
            router.setFragmentResult(
                requestKey,
                if (channels) bundleOf(SELECTED_CID to choice.cid) else bundleOf(SELECTED_COLLECTION to choice)
            )
            router.handleBack()
        }
    }

    /** The channels the home shows (CHANNEL_CIDS) first, then the others, each group under its header. */
    private fun showChannels(list: RecyclerView, choices: List<Collection>) {
        val shown = arguments?.getStringArrayList(CHANNEL_CIDS).orEmpty()
        val catalogue = AppContainer.getInstance().getCatalog()
        val cells = ArrayList<CellInfo>()
        val (followed, others) = choices.partition { it.cid in shown }
        for ((header, group) in listOf(R.string.channels_shown to followed, R.string.channels_more to others)) {
            if (group.isEmpty()) continue
            cells.add(CellInfo.Header(getString(header)))
            // A channel the catalogue lacks still shows, under its collection's name.
            group.mapTo(cells) { channel ->
                CellInfo.Newspaper(catalogue.findCatalogEntry(null, channel.cid)
                    ?: CatalogEntry().apply { cid = channel.cid; title = channel.name })
            }
        }
        list.adapter = ChannelsAdapter().apply {
            clickListener = object : ChannelsAdapter.OnItemClickListener {
                override fun onItemClick(entry: CatalogEntry) {
                    val router = routerFragment ?: return
                    // Closed first: the home opens the channel's publication on this same router.
                    router.handleBack()
                    router.setFragmentResult(requestKey, bundleOf(SELECTED_CID to entry.cid))
                }
            }
            submitList(cells)
        }
    }

    override fun onDestroyView() {
        loads.clear()
        super.onDestroyView()
    }

    companion object {
        const val COLLECTIONS = "collections"
        const val CHANNELS = "channels"
        private const val REQUEST_KEY = "REQUEST_KEY"
        private const val CHANNEL_CIDS = "CHANNEL_CIDS"
        private const val SELECTED_CID = "SELECTED_CID"
        private const val SELECTED_COLLECTION = "SELECTED_COLLECTION"

        fun create(requestKey: String, args: Bundle?) = SectionPickerFragment().apply {
            arguments = Bundle(args ?: Bundle()).apply { putString(REQUEST_KEY, requestKey) }
        }
    }
}
