package com.evsanor.pressreader.android.home.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import app.di2.AppContainer
import app.hub.HubAdapter
import app.hub.HubData
import com.evsanor.pressreader.android.publications.model.HubItem
import navigation.ActivityHelper

/**
 * A row of the home's publications block: the titles of one group side by side; a tap opens the
 * title on the activity's router.
 */
class PublicationsHomeView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    val controller = Controller()

    /** Hears the taps on the row's titles, besides the row opening them. */
    interface Listener {
        fun onItemClick(view: View)
        fun onItemLongClick(view: View)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /** Scroll position, kept by the holder while the row is recycled. */
    fun getRecyclerState(): Parcelable? = layoutManager?.onSaveInstanceState()

    fun setRecyclerState(state: Parcelable?) {
        state?.let { layoutManager?.onRestoreInstanceState(it) }
    }

    /** Fills the row from a block's data and takes the taps on its titles. */
    inner class Controller : HubAdapter.Listener {
        private var hubAdapter: HubAdapter? = null

        fun bind(data: HubData, owner: Fragment?) {
            val titles = data.featured.ifEmpty { data.newspapers.orEmpty() }
            if (owner == null) return
            val rowAdapter = HubAdapter(this@PublicationsHomeView, owner, false)
            rowAdapter.listener = this
            rowAdapter.setItems(context, titles.map { it.newspaper })
            hubAdapter = rowAdapter
            adapter = rowAdapter
        }

        /** The row is recycled: it lets go of its titles and of the screen. */
        fun release() {
            hubAdapter?.listener = null
            hubAdapter = null
            adapter = null
        }

        override fun openItem(item: HubItem.Newspaper) {
            listener?.onItemClick(this@PublicationsHomeView)
            AppContainer.getInstance().activityHelper
                .openPublication(ActivityHelper.getRouterFragment(context), item.newspaper.cid)
        }

        // The block shows the titles it was given; there is no next page to load.
        override fun loadMore(continuationToken: String?) = Unit
    }
}
