/*
 * Builds home feed rows on top of HomeFeedAdapter in one of two shapes chosen at construction.
 * Expanded, it adds fixed leading rows: an optional top banner, an optional newspaper block, an
 * optional inline banner and the RSS header. The feed provider then appends its rows after them,
 * and clearItems keeps the fixed rows in place. Otherwise it lists a header and a hub row for each
 * newspaper in hubData, and refresh does nothing. Advertisement clicks reach clickListener through
 * ClickForwarder.
 */
package app.nortafen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import app.articlepreview.SectionHeaderViewHolder
import app.di.providers.AppConfiguration.HomeLayout
import app.di2.AppContainer
import lq.ArticleHeaderModel
import lq.ArticleItem
import articles.ArticleModel
import lq.FeedArticleModel
import app.feeditems.HubDataModel
import app.feedmodel.EmptyFeedModel
import lq.SectionHeaderModel
import app.homefeed.items.FeedItemWrapper
import app.homefeed.HomeFeedAdapter
import app.hub.HubData
import app.ads.Advertisement
import app.ads.AdPosition
import app.ads.AdLocation
import app.hubviews.PublicationsHomeViewHolder
import layout.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.core.catalog.CatalogHelper
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.oem.reading.nativeflow.vh.OemNortaFenBlockViewHolderFactory

class NortaFenAdapter(
        val compactMode: Boolean,
        provider: app.homefeed2.FeedDataSource,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        flowListener: listeners.ArticleListener,
        val expanded: Boolean,
        doOnComplete: app.onboarding2.CompletionCallback
) : HomeFeedAdapter(
    provider,
    OemNortaFenBlockViewHolderFactory.create(compactMode),
    flowListener,
    null,
    articlePreviewLayoutManager,
    DisplayMode.TopNews,
    false,
    doOnComplete,
    null,
    EmptyFeedModel()
) {
    interface ClickListener {
        fun onClick(view: View)
    }

    /**
     * Receives clicks forwarded from the holder factory's advertisement listener; while it is
     * null, those clicks are dropped.
     */
    var clickListener: ClickListener? = null

    /**
     * Still false when the init block builds the RSS header, so that header starts hidden; setting
     * this later does not change that header.
     */
    var autoExpand = false

    val hubData = HubData()

    /**
     * Derived once in init from banner counts. For example, with the publications layout,
     * bannerCount results of 1 for top and 2 for top plus inline give topIndex 2, inlineStart 5
     * and inlineEnd 4.
     */
    val topIndex: Int
    val inlineStart: Int
    val inlineEnd: Int

    init {
        val publicationsAndRss = AppContainer.getInstance().appConfiguration.settings.homeLayout ==
                HomeLayout.PUBLICATIONS_AND_RSS
        topIndex = AppContainer.getInstance().settingsHolder.bannerCount(arrayOf(
            Pair(AdLocation.HOME, AdPosition.TOP)
        )) + 1
        val slotCount = AppContainer.getInstance().settingsHolder.bannerCount(arrayOf(
            Pair(AdLocation.HOME, AdPosition.TOP), Pair(AdLocation.HOME, AdPosition.INLINE)
        ))
        // The publications block adds two rows when shown
        inlineStart = (if (publicationsAndRss) 2 else 0) + 1 + slotCount
        // clearItems keeps rows 0 through inlineEnd, so this value must match the number of fixed
        // rows the expanded branch builds, minus one.
        inlineEnd = (if (publicationsAndRss) 2 else 0) + slotCount

        (holderFactory as OemNortaFenBlockViewHolderFactory).advertisementListener = ClickForwarder(this)

        // Fixed rows are added in display order, and each banner row is skipped when find returns
        // null.
        if (expanded) {
            (AppContainer.getInstance().settingsHolder.find(
                AdLocation.HOME, AdPosition.TOP
            ) as Advertisement.Banner?)?.let {
                items.add(FeedItemWrapper(ArticleModel(it)))
            }
            if (publicationsAndRss) {
                items.add(FeedItemWrapper(FeedArticleModel(FeedArticleModel.SectionState.NEWSPAPER)))
                items.add(FeedItemWrapper(HubDataModel(hubData)))
            }
            (AppContainer.getInstance().settingsHolder.find(
                AdLocation.HOME, AdPosition.INLINE
            ) as Advertisement.Banner?)?.let {
                items.add(FeedItemWrapper(ArticleModel(it)))
            }
            items.add(FeedItemWrapper(SectionHeaderModel(FeedArticleModel.SectionState.RSS).apply {
                visible = autoExpand
            }))

            // Only the expanded shape loads from the provider; pageSize is already -1 when this
            // first refresh runs.
            pageSize = -1
            refresh()
        } else {
            // Reads hubData as it stands at construction; a null newspapers list adds no rows.
            this.addNewspaperItems()
        }
    }

    // Drops every row after the RSS section header
    override fun clearItems() {
        // Non-expanded adapters keep every row. Removing from the end keeps the indices below i
        // valid.
        if (expanded) {
            var i = items.size - 1
            while (i >= inlineEnd + 1) {
                items.removeAt(i--)
            }
        }
    }

    override fun refresh() {
        // Without expanded, nothing reloads, so the rows built by addNewspaperItems stay as they
        // are.
        if (expanded) {
            super.refresh()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Routes through bindItem so that updateItemFlag runs after the base binding.
        this.bindItem(position, holder as BaseViewHolder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is PublicationsHomeViewHolder) {
            (holder.itemView as PublicationsHomeView).controller.release()
            // Read after the controller is released and stored on the holder, so the view's
            // recycler state stays with that holder.
            holder.recyclerState = (holder.itemView as PublicationsHomeView).getRecyclerState()
        }
    }

    override fun bindItem(position: Int, holder: BaseViewHolder) {
        super.bindItem(position, holder)
        this.updateItemFlag(position, holder)
    }

    override fun applyLayoutHints(result: List<FeedItemWrapper>): List<FeedItemWrapper> {
        // Compact mode gives every row a span of 1 and skips the base layout hints.
        if (compactMode) {
            for (item in result) {
                item.setSpan(1)
            }
            return result
        }
        return super.applyLayoutHints(result)
    }

    fun addNewspaperItems() {
        // Handles each newspaper that has an entry in newspapersByCid. It adds a header (with a
        // blank title when the title is null), then a hub row holding that cid's newspapers and
        // the current favorites, then the inline banner if find returns one. A newspaper with no
        // entry adds nothing.
        hubData.let { data ->
            data.newspapers?.forEach {
                val cid = it.newspaper.cid
                val cidNewspapers = data.newspapersByCid[cid]
                if (cidNewspapers != null) {
                    items.add(
                        FeedItemWrapper(
                            ArticleHeaderModel(
                                FeedArticleModel.SectionState.NEWSPAPER,
                                it.newspaper.title ?: "",
                                cid,
                                it.newspaper.latestDate
                            )
                        )
                    )
                    items.add(
                        FeedItemWrapper(
                            HubDataModel(
                                HubData(data.section, CatalogHelper.getFavorites(), emptyList(), cidNewspapers)
                            )
                        )
                    )
                    (AppContainer.getInstance().settingsHolder.find(
                        AdLocation.HOME, AdPosition.INLINE
                    ) as Advertisement.Banner?)?.let {
                        items.add(FeedItemWrapper(ArticleModel(it)))
                    }
                }
            }
        }
    }

    fun updateItemFlag(position: Int, holder: BaseViewHolder) {
        val item = items[position]
        val itemModel = item.model
        val rssHeader = !compactMode && itemModel is FeedArticleModel &&
                itemModel.state == FeedArticleModel.SectionState.RSS

        // A divider is decided only for non-compact RSS headers drawn by a
        // SectionHeaderViewHolder.
        if (holder is SectionHeaderViewHolder && rssHeader) {
            val next = if (position + 1 < items.size) items[position + 1].model else null
            // The divider shows when the next row is an article with no label; on the last row
            // next is null, so the divider is hidden.
            val flag = next != null && next is ArticleItem && next.article.label == null
            holder.setDividerVisible(flag)
        }
    }
}
