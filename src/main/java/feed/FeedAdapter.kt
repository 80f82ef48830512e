/*
 * Picks the view holder for each feed row type number. Subclasses handle their own article types
 * first and pass every other number here, and unknown numbers go on to FeedViewHolderFactory. The
 * ad builder is taken from the app component when the adapter is constructed. Clicks on the
 * publications row are forwarded through advertisementListener, which can be set or changed at any
 * time.
 */
package feed

import advertising.AdvertisementViewBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.articlepreview.BaseViewHolder
import app.articlepreview.FeedItemViewHolder
import app.articlepreview.FeedViewHolderFactory
import app.articlepreview.SectionHeaderViewHolder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.oem.publications.view.DownloadedView
import app.hubviews.PublicationsHomeViewHolder
import app.startup.AppInitializer
import utils.AccountUtils

abstract class FeedAdapter : FeedViewHolderFactory() {

    /**
     * Must be set before an ad row (type 26) is created; reading a lateinit property that was
     * never set throws UninitializedPropertyAccessException.
     */
    lateinit var advertisementViewBuilder: AdvertisementViewBuilder

    init {
        // If there is no initializer instance or no component yet, the builder is left unset.
        AppInitializer.instance?.component?.let {
            advertisementViewBuilder = it.coreComponent.pdf
        }
    }

    interface PublicationsHomeListener {
        fun onItemClick(view: View)
    }

    /**
     * While this is null, clicks on the publications row are dropped.
     */
    var advertisementListener: PublicationsHomeListener? = null

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            -2 -> {
                val vh = super.createViewHolder(parent, viewType)
                // Takes 60% of the screen height
                val point = AccountUtils.getScreenSize(parent.context)
                val layoutParams = vh.itemView.layoutParams
                // The base holder's own layoutParams object is changed in place. For example, a
                // screen 2000 px tall gives a row 1200 px high.
                layoutParams.height = (point.y * 0.6).toInt()
                vh
            }
            1 -> SectionHeaderViewHolder.SectionHeaderFactory.create(
                parent
            )
            15 -> FeedItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.section_header, parent, false
                )
            )
            18 -> {
                RssSectionHeaderViewHolder.create(parent)
            }
            26 -> {
                AdvertisementViewHolder.create(
                    parent,
                    advertisementViewBuilder
                )
            }
            1004 -> {
                EmptyFeedViewHolder.create(parent)
            }
            16 -> {
                // Long clicks are ignored; only plain clicks reach advertisementListener, and it
                // is looked up again on every click.
                val view = PublicationsHomeView(parent.context, null)
                view.setListener(object : PublicationsHomeView.Listener {
                    override fun onItemClick(view: View) {
                        advertisementListener?.onItemClick(view)
                    }

                    override fun onItemLongClick(view: View) {
                    }
                })
                // Returning here exits early. The result matches the other branches.
                // The row's titles open through the screen that holds the list.
                return PublicationsHomeViewHolder(view, runCatching { FragmentManager.findFragment<Fragment>(parent) }.getOrNull())
            }
            1003 -> {
                NoBookmarksViewHolder.create(parent)
            }
            1002 -> {
                val view = DownloadedView(parent.context)
                DownloadedViewHolder(view)
            }
            else -> {
                super.createViewHolder(parent, viewType)
            }
        }
    }
}
