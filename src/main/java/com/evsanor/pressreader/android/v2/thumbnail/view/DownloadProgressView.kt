/*
 * Shows a download state icon, with a progress bar while downloading, for a bound
 * DownloadProgressModel. bind stores the model and subscribes only if the view is already
 * attached; attaching subscribes and detaching clears the subscription, so state is rendered only
 * while on screen. Each emitted state chooses the icon size, drawable and tint from the download
 * progress, the newspaper type and the auto download flag.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import archive.ArchivedNewspaper

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

import feeds.RssSource

import thumbnails.DownloadProgressModel

import utils.AccountUtils as DisplayUnits

import io.reactivex.disposables.CompositeDisposable

class DownloadProgressView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    /**
     * Color resource for the icon tint in states not tinted primary or error; it is read on each
     * emission.
     */
    var buttonColor: Int = R.color.colorTextSecondary

    private val subscriptions = CompositeDisposable()
    private val progressBar: ProgressBar
    private val stateIcon: ImageView

    private var model: DownloadProgressModel? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.download_progress, this)
        progressBar = findViewById(R.id.item_download_progress)
        stateIcon = findViewById(R.id.item_state)
    }

    fun bind(model: DownloadProgressModel) {
        // Dropping the old model and its subscriptions first stops a previous stream from
        // rendering into this reused view.
        this.model = null
        subscriptions.clear()
        this.model = model

        stateIcon.setOnClickListener {
            this.model?.issueStateClicked()
        }

        // When the view is detached, observation waits for onAttachedToWindow.
        if (ViewCompat.isAttachedToWindow(this)) {
            observeState()
        }
    }

    fun observeState() {
        val model = this.model ?: return
        // Emissions are moved to the Android main thread because the subscriber changes views.
        val subscription = model.state.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // Always render against the currently bound model
                val model = this.model ?: return@subscribe

                val progress = it.progress
                val isDownload = progress == NewspaperDownloadProgress.DownloadState.Downloading

                progressBar.visibility = if (isDownload) VISIBLE else GONE

                // Height is BASE_SIZE plus 16dp while downloading and plus 24dp otherwise, and
                // width subtracts BASE_SIZE, giving 40dp by 16dp while downloading and 48dp by
                // 24dp otherwise, in pixels.
                val size = if (isDownload)
                    PROGRESS_SIZE
                else
                    LOCKED_SIZE
                with(stateIcon.layoutParams) {
                    val content = size - BASE_SIZE
                    width = content
                    height = size
                    stateIcon.layoutParams = this
                }

                val isArchive = model.newspaper is ArchivedNewspaper
                val newspaper = model.newspaper
                val isRssSource = (newspaper is RssSource && newspaper.isLocked)
                val isArchiveAutoDownload = it.isAutoDownload

                // Branches are checked in order, so a locked RSS source shows the lock whatever
                // its progress, and an archived auto download shows the cloud before any progress
                // state is considered.
                if (isRssSource) {
                    stateIcon.setImageResource(R.drawable.ic_lock_filled_24dp)
                } else if (isArchiveAutoDownload && isArchive) {
                    stateIcon.setImageResource(R.drawable.ic_download_cloud)
                } else if (progress == NewspaperDownloadProgress.DownloadState.Error) {
                    // An archived item in Error state shows the check icon, and the tint below
                    // colors it primary.
                    if (isArchive) {
                        stateIcon.setImageResource(R.drawable.ic_check_filled)
                    } else {
                        stateIcon.setImageResource(R.drawable.ic_renew_error)
                    }
                } else if (progress == NewspaperDownloadProgress.DownloadState.Cloud) {
                    stateIcon.setImageResource(R.drawable.ic_download_cloud)
                } else if (progress == NewspaperDownloadProgress.DownloadState.Ready) {
                    stateIcon.setImageResource(R.drawable.ic_check_filled)
                } else if (isDownload) {
                    stateIcon.setImageResource(R.drawable.ic_stop_white_24dp)
                    progressBar.progress = model.downloadPercent
                } else {
                    stateIcon.setImageResource(R.drawable.ic_download)
                }

                // Primary applies to Ready items that are neither locked RSS nor auto download,
                // and to archived Error items; other Error items get the error color and the rest
                // get buttonColor.
                if ((progress == NewspaperDownloadProgress.DownloadState.Ready && !isRssSource && !isArchiveAutoDownload) || (isArchive && progress == NewspaperDownloadProgress.DownloadState.Error)) {
                    stateIcon.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
                } else if (progress == NewspaperDownloadProgress.DownloadState.Error) {
                    stateIcon.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorError), PorterDuff.Mode.SRC_IN)
                } else {
                    stateIcon.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, buttonColor), PorterDuff.Mode.SRC_IN)
                }
            }

        subscriptions.add(subscription)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing on detach stops updates while off screen; a later attach resubscribes to the
        // same model.
        subscriptions.clear()
    }

    companion object {
        /**
         * Sizes are converted from dp once, when the companion is first used.
         */
        val BASE_SIZE = DisplayUnits.dpToPx(24)
        val PROGRESS_SIZE = BASE_SIZE + DisplayUnits.dpToPx(16)
        val LOCKED_SIZE = BASE_SIZE + DisplayUnits.dpToPx(24)
    }
}
