/*
 * A horizontal RecyclerView row of publication covers. loadPublications sizes the row from the
 * screen and from resources, observes the provider's item stream on the main thread, and on each
 * result installs a fresh PublicationsAdapter and resets the row height. The adapter builds
 * ThumbnailView cells for publications and, in compact mode, one trailing MoreView. The row's
 * CompositeDisposable is shared with every model the adapter creates, and it is cleared when the
 * view leaves its window.
 */
package com.evsanor.pressreader.android.oem.publications.view

import com.evsanor.pressreader.android.oem.publications.provider.ThumbnailModelProvider
import com.evsanor.pressreader.android.oem.publications.listener.PublicationItemClickListener
import app.core.common.base.catalog.model.PublicationItem
import com.evsanor.pressreader.android.core.DeviceUtils
import com.evsanor.pressreader.android.ui.decoration.SpacingItemDecoration
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.MoreView
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.ThumbnailView

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class PublicationsView(context: Context) : RecyclerView(context) {

    /**
     * This holds the load subscription and is also handed to provider.createModel for each cell,
     * so one clear on detach covers all of them.
     */
    private val subscriptions = CompositeDisposable()

    class PublicationsAdapter(
        val items: List<PublicationItem>,
        private val provider: ThumbnailModelProvider?,
        val subscriptions: CompositeDisposable
    ) : RecyclerView.Adapter<PublicationsAdapter.PublicationViewHolder>() {

        // t is either a ThumbnailView or a MoreView, depending on the view type.
        class PublicationViewHolder(val t: View) : RecyclerView.ViewHolder(t)


        // Type 0 is a publication thumbnail, type 1 the trailing "more" item
        override fun getItemViewType(position: Int): Int {
            /**
             * In compact mode itemCount is items.size + 1, so only the last position is type 1.
             * For example, 5 items give a count of 6: positions 0–4 are thumbnails and 5 is the
             * more item. Otherwise every position is below itemCount, so all are type 0.
             */
            return if (position < itemCount - if (AppContainer.getInstance().appConfiguration.publications.compactMode) 1 else 0) 0 else 1
        }

        override fun onBindViewHolder(holder: PublicationViewHolder, position: Int) {
            if (getItemViewType(position) == 0) {
                // A new model is created on every bind, including rebinds of a recycled holder,
                // and with a null provider the cell stays unbound.
                provider?.let { p ->
                    (holder.t as ThumbnailView)
                        .bindModel(p.createModel(items[position], subscriptions))
                }
            } else {
                // The more item is drawn at half opacity whenever DeviceUtils.isAvailable()
                // returns false.
                holder.itemView.alpha = if (DeviceUtils.isAvailable()) 1f else .5f
                holder.itemView.setOnClickListener(
                    PublicationItemClickListener(
                        this,
                        holder
                    )
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PublicationViewHolder(
            (if (viewType == 0) ThumbnailView(
                parent.context,
                null
            ) else MoreView(parent.context, null))
                .apply {
                    // Both view types must contain R.id.thumbnail, and the params class is chosen
                    // per type. With a null provider or size, the layout's own size is kept.
                    val thumbnail = findViewById<View>(R.id.thumbnail)
                    provider?.thumbnailSize()?.let { size ->
                        thumbnail.layoutParams =
                            if (viewType == 0) FrameLayout.LayoutParams(size.x, size.y) else LinearLayout.LayoutParams(size.x, size.y)
                    }
                })

        // Compact mode adds one slot for the more item.
        override fun getItemCount() = items.size + if (AppContainer.getInstance().appConfiguration.publications.compactMode) 1 else 0
    }

    init {
        // The manager is created vertical and then switched, which leaves it horizontal and not
        // reversed.
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        ).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val isTablet = DeviceUtils.isTablet()
        // Despite its name, this value is the item spacing given to SpacingItemDecoration: 20 dp
        // on tablets and 16 dp on phones.
        val verticalPadding = DeviceUtils.dpToPixels(if (isTablet) 20 else 16)
        val topPadding = DeviceUtils.dpToPixels(if (isTablet) 8 else 0)
        val sidePadding = resources.getDimension(R.dimen.main_side_padding).toInt()
        setPadding(sidePadding, topPadding, sidePadding, DeviceUtils.dpToPixels(if (isTablet) 8 else 0))
        // Items can scroll into the side padding instead of being cut off at it.
        clipToPadding = false
        addItemDecoration(SpacingItemDecoration(verticalPadding))
    }

    fun loadPublications(provider: ThumbnailModelProvider?) {
        val screenSize = DeviceUtils.screenSize(context)
        // The resource is read as a float through TypedValue.float. For example, a 1080 px screen
        // width with a coefficient of 0.3 gives a thumbnailWidth of 324.
        val widthCoefficient = TypedValue().apply {
            resources.getValue(R.integer.publication_thumbnail_width_coefficient, this, true)
        }

        // This uses the paddings set in init, for example 8 dp top and 8 dp bottom on a tablet,
        // plus the control bar's margin and height.
        val controlPanelHeight = paddingTop +
                paddingBottom +
                resources.getDimensionPixelOffset(R.dimen.thumbnail_control_bar_top_margin) +
                resources.getDimension(R.dimen.thumbnail_control_bar_height).toInt()

        // Set before any data arrives so the row reserves its space; the same formula is applied
        // again after loading, re-reading extraHeight.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppContainer.getInstance().userSettings.extraHeight() + controlPanelHeight
        )
        val thumbnailWidth = (screenSize.x * widthCoefficient.float).toInt()

        // With a null provider nothing is loaded and no adapter is set.
        if (provider != null) {
            subscriptions.add(provider.loadPublications(thumbnailWidth, screenSize.x, screenSize.y)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<PublicationItem>> { newspapers ->
                    this@PublicationsView.adapter = PublicationsAdapter(newspapers, provider, subscriptions)
                    // Assigning the layout params again, even the same object, makes the view
                    // request a new layout with the updated height.
                    this@PublicationsView.layoutParams =
                        this@PublicationsView.layoutParams.apply {
                            height = controlPanelHeight +
                                    AppContainer.getInstance().userSettings.extraHeight()
                        }
                }))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear rather than dispose keeps the container usable, so loadPublications can subscribe
        // again after the view is reattached.
        subscriptions.clear()
    }
}
