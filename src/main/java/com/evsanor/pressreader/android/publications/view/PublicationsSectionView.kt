package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import com.evsanor.pressreader.android.publications.model.HubItemView
import hub.PublicationsCarouselAdapter
import images.ImageServerConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * A horizontal carousel of publications. Subclasses give the layout it inflates and the adapter
 * its cells come from; bind makes a new adapter for each new search and restores the scroll
 * state saved under [recyclerState].
 */
abstract class PublicationsSectionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Cleared when the view leaves the window, ending the cells' loads. */
    val subscription = CompositeDisposable()

    val itemsRecycler: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** The carousel's scroll position, saved by the results adapter when the row is recycled. */
    val recyclerState: Parcelable?
        get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val root = LayoutInflater.from(context).inflate(getLayoutId(), this, false) as ViewGroup
        root.addView(itemsRecycler)
        addView(root)
    }

    abstract fun createAdapter(baseUrl: String, pageSize: Point, mode: FilterMode): PublicationsCarouselAdapter

    abstract fun getLayoutId(): Int

    fun bind(items: List<HubItemView.Publication>, query: String, state: Parcelable?) {
        val pageSize = Point(
            resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width),
            resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
        )
        val baseUrl = ImageServerConfig.subject().value?.baseUrl ?: ""
        val adapter = createAdapter(baseUrl, pageSize, FilterMode.All)
        adapter.query = query
        adapter.setItems(items)
        itemsRecycler.adapter = adapter
        itemsRecycler.layoutManager?.onRestoreInstanceState(state)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }
}
