package com.evsanor.pressreader.android.oem.reading.nativeflow.vh

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.articlepreview.BaseViewHolder
import app.articlepreview.FeedViewHolderFactory
import app.feeditems.HubDataModel
import app.hubviews.PublicationsHomeViewHolder
import com.evsanor.pressreader.android.home.view.PublicationsHomeView

/**
 * The home's rows: the publications block's rows besides the feed's own. compactMode is the
 * home's narrow layout, where every row takes one column (the adapter sets the spans).
 */
class OemNortaFenBlockViewHolderFactory(val compactMode: Boolean) : FeedViewHolderFactory() {

    /** Taps on the ads placed among the home's rows. */
    interface PublicationsHomeListener {
        fun onItemClick(view: View)
    }

    var advertisementListener: PublicationsHomeListener? = null

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        HubDataModel.TYPE -> {
            val view = PublicationsHomeView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The list is on screen when it asks for rows, so its screen is found from it.
            PublicationsHomeViewHolder(view, runCatching { FragmentManager.findFragment<Fragment>(parent) }.getOrNull())
        }
        else -> super.createViewHolder(parent, viewType)
    }

    companion object {
        @JvmStatic
        fun create(compactMode: Boolean) = OemNortaFenBlockViewHolderFactory(compactMode)
    }
}
