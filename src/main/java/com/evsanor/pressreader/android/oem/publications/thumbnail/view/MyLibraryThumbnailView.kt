/*
 * A cover cell for library items that extends ThumbnailView. Each bind casts the model to
 * MyLibraryItemBlock, routes long presses to it, and subscribes to two of its streams: one tints
 * the cover while the item is selected, and one redraws the ribbon on each update. Both
 * subscriptions go into one CompositeDisposable that unbind clears. A bind that is not paired with
 * an unbind therefore leaves the older streams still driving this view. The ribbon shows only
 * while the library item is not yet opened.
 */
package com.evsanor.pressreader.android.oem.publications.thumbnail.view

import app.catalog.items.MyLibraryItemBlock
import com.evsanor.pressreader.android.oem.publications.thumbnail.model.ThumbnailModel
import app.issue.parse.MyLibraryItem
import app.client.android.base.core.DeviceUtils
import com.evsanor.arkansas.android.R

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class MyLibraryThumbnailView(context: Context, attrs: AttributeSet?) : ThumbnailView(context, attrs) {
    private val disposables = CompositeDisposable()

    override fun bindModel(model: ThumbnailModel) {
        super.bindModel(model)

        // The cast throws ClassCastException for any other model type, so only MyLibraryItemBlock
        // models may be bound here.
        val myLibraryModel = model as MyLibraryItemBlock

        setOnLongClickListener {
            myLibraryModel.onLongClick()
            // Returning true consumes the long press, so the click listener set by super.bindModel
            // does not fire as well.
            true
        }
        disposables.add(myLibraryModel.selection.subscribe(Consumer<Boolean> { isActive ->
            if (isActive) {
                // The main green is mixed 60% toward white and multiplied over the cover, so a
                // selected cover is shaded pale green rather than hidden.
                thumbnail.setColorFilter(
                    ColorUtils.blendARGB(
                        ContextCompat.getColor(
                            context,
                            R.color.pressreader_main_green
                        ),
                        Color.WHITE,
                        0.6f
                    ) ,
                    PorterDuff.Mode.MULTIPLY
                )
            } else {
                thumbnail.clearColorFilter()
            }
        }))

        // The emitted value is ignored, and isRibbonVisible is evaluated again against the bound
        // model.
        disposables.add(myLibraryModel.ribbonUpdates.subscribe {
            setupRibbonView(model)
        })
    }

    override fun unbind() {
        // clear disposes the current subscriptions but keeps the container usable, so the next
        // bindModel can add new ones.
        disposables.clear()
    }

    override fun isRibbonVisible(model: ThumbnailModel): Boolean {
        // Both casts throw if the model or its libraryItem is of another type.
        return !((model as MyLibraryItemBlock).libraryItem as MyLibraryItem).isOpened()
    }

    init {
        if (DeviceUtils.isTablet()) {
            // This cast assumes the inflated layout's root_view is a LinearLayout.
            with(root_view as LinearLayout) {
                gravity = Gravity.LEFT
            }
        }
        // The size is applied in pixels, so the dimension is not scaled a second time as sp.
        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat())
    }
}
