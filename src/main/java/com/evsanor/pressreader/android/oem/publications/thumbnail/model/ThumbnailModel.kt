package com.evsanor.pressreader.android.oem.publications.thumbnail.model

import android.content.Context
import app.common.IssueDetails
import thumbnails.DownloadProgressModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * What a cover cell (oem ThumbnailView) shows for one issue: the issue with its date and title,
 * the cover to load, the issue's download state, and what a tap on the cell opens.
 */
interface ThumbnailModel {

    val item: IssueDetails

    /** What Glide loads for the cover (a URL or a page to render); null shows the placeholder. */
    fun imageSource(): Any?

    fun downloadState(): DownloadProgressModel

    fun open(context: Context)

    companion object {
        /** The issue date under a cover, e.g. "Mar 05, 2024". */
        @JvmField
        val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    }
}
