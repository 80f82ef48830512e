/*
 * List item for a library entry that adds long-click, edit-mode tinting and a listen button to
 * PublicationListItemView. bind subscribes to the edit mode and selected items streams on the main
 * thread and unbind clears them, so each bind needs a matching unbind to avoid stacked
 * subscriptions. The usingSelectionFrame setter pads the thumbnail frame, and the edit-mode
 * subscriber reads it to choose a framed grey tint or a green tint.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.ContextCompat

import app.di2.AppContainer

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.view.PublicationListItemView

import app.common.IssueDetails as Newspaper

import rx.ext.plusAssign


import p3.CoverTints

import radio.RadioHost

import session.CurrentSession

import app.catalog.items.MyLibraryItemBlock
import app.catalog.CatalogItemPresenter

import utils.AccountUtils as DisplayUnits

import io.reactivex.disposables.CompositeDisposable

class MyLibraryListItemView(context: Context, attrs: AttributeSet?) : PublicationListItemView(context, attrs) {

    private val subscriptions = CompositeDisposable()

    override fun bind(model: CatalogItemPresenter) {
        super.bind(model)
        // The model must be a MyLibraryItemBlock, otherwise this cast throws ClassCastException.
        model as MyLibraryItemBlock

        setOnLongClickListener { model.onLongClick() }

        // In edit mode the thumbnail gets a multiply tint, and with the selection frame on the
        // frame also gets a selected background; leaving edit mode removes both.
        subscriptions += model.editModeSubject
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                val thumbnail = findViewById<ImageView>(R.id.thumbnail)
                val innerContainer = findViewById<View>(R.id.thumbnail_frame)

                if (usingSelectionFrame) {
                    innerContainer.background = if (it)
                        ContextCompat.getDrawable(context, R.drawable.downloaded_publication_bg_selected)
                    else
                        null
                    if (it)
                        thumbnail.setColorFilter(CoverTints.selectedTint(ContextCompat.getColor(context, R.color.grey_3)), PorterDuff.Mode.MULTIPLY)
                    else
                        thumbnail.clearColorFilter()
                }
                else
                    if (it)
                        thumbnail.setColorFilter(CoverTints.selectedTint(ContextCompat.getColor(context, R.color.pressreader_main_green)), PorterDuff.Mode.MULTIPLY)
                    else
                        thumbnail.clearColorFilter()
            }

        model as MyLibraryItemBlock
        // Each selection change reruns refresh and rebinds the listen button, so its state follows
        // the current model.
        subscriptions += model.selectedItemsSubject
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                refresh(model)
                bindListenButton(findViewById(R.id.item_listen), model.newspaper)
            }

        // The listen button is also bound at once, without waiting for a selection emission.
        bindListenButton(findViewById(R.id.item_listen), model.newspaper)
    }

    override fun unbind() {
        super.unbind()
        subscriptions.clear()
    }

    var usingSelectionFrame: Boolean = false
        set(value) {
            field = value
            // A selection frame gives 2dp padding on every side; otherwise padding is
            // DEFAULT_SELECTION, which is 0 pixels.
            val padding = if (value) DisplayUnits.dpToPx(2) else DEFAULT_SELECTION

            findViewById<View>(R.id.thumbnail_frame)
                .setPadding(padding, padding, padding, padding)
        }

    fun bindListenButton(listen: ImageButton, newspaper: Newspaper) {
        (context as? RadioHost)?.run {
            val serviceName = newspaper.serviceName
            // A named service is looked up through the app provider, and a null or empty name
            // falls back to the current session service.
            val service = if (!serviceName.isNullOrEmpty())
                AppContainer.getInstance().appProvider.findService(serviceName)
            else
                CurrentSession.getCurrentService()

            // Enabled only for a found, unrestricted service and a radio-capable newspaper; a
            // disabled button is still made visible.
            val isEnable = service != null && !service.isRestricted && newspaper.isRadioSupported()
            listen.isEnabled = isEnable
            val enabledColor = if (isEnable) R.color.colorOnSecondary else R.color.colorControlNormal
            listen.setColorFilter(ContextCompat.getColor(this@MyLibraryListItemView.context, enabledColor))
            listen.setOnClickListener {
                this.listen(newspaper, serviceName)
            }
            listen.visibility = VISIBLE
        }
    }

    companion object {
        const val DEFAULT_SELECTION = 0
    }
}
