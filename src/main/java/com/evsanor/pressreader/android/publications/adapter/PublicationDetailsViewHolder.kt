package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.catalog.hub.PublicationDetailsViewModel
import app.hub.AutoDownloadBinder
import app.hub.AutoDownloadToggleListener
import app.hub.SwitchStateUpdater
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import kotlin.jvm.internal.Ref

/** The binders of the details list name the holder by this shorter name. */
typealias PublicationViewHolder = PublicationDetailsViewHolder

/**
 * A cell of the publication details list: a thumbnail, the service picker or the auto-download
 * switch. It remembers which screen and view model it was last bound for.
 */
class PublicationDetailsViewHolder(view: View, val kind: Int = 0) : RecyclerView.ViewHolder(view) {

    constructor(view: View) : this(view, 0)

    private var owner: LifecycleOwner? = null
    private var boundModel: PublicationDetailsViewModel? = null

    fun isBoundTo(lifecycleOwner: LifecycleOwner, viewModel: PublicationDetailsViewModel) =
        owner === lifecycleOwner && boundModel === viewModel

    /** The switch follows the view model's order; only the user's taps send an order. */
    fun bindAutoDownload(lifecycleOwner: LifecycleOwner, viewModel: PublicationDetailsViewModel) {
        owner = lifecycleOwner
        boundModel = viewModel
        val switchView = itemView.findViewById<SwitchCompat>(R.id.auto_download_switch)
        val container = itemView.findViewById<View>(R.id.auto_download_container)
        val programmatic = Ref.BooleanRef()
        val updateSwitch = SwitchStateUpdater(programmatic, switchView)
        val updateLabel = AutoDownloadBinder(switchView, this, container)
        viewModel.autoDownload.observe(lifecycleOwner) { free -> updateSwitch(free); updateLabel(free) }
        switchView.setOnCheckedChangeListener(AutoDownloadToggleListener(programmatic, viewModel))
    }

    class ServiceSpinnerObserver(private val binder: (CatalogEntry) -> Unit) : Observer<CatalogEntry> {
        override fun onChanged(value: CatalogEntry) = binder(value)
    }
}
