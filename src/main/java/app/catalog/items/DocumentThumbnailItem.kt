/*
 * Shows one document as a catalog cell. The document is wrapped in a catalog entry for the base
 * presenter, and its cover is fetched from the document's thumbnail path. A tap records an
 * analytics event and opens the document. The download-state action cancels or starts a download
 * depending on the status, and for any other status it loads a rebuilt copy of the document.
 */
package app.catalog.items

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

import app.catalog.CatalogItemPresenter

import app.common.PreviewClient

import app.di2.AppContainer

import app.documents.Documents

import app.images.PreviewModels

import app.library.DocumentNavigation

import app.thumbnails.PreviewSizes

import app.issues.BaseActivity

class DocumentThumbnailItem(
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    size: Int,
    titleViewId: Int,
    val document: Documents.Document,
    val index: Int
) : CatalogItemPresenter(
    CatalogEntry.create(document), subscription, baseUrl, size, titleViewId, false, false, false
) {

    val analyticsTracker = AppContainer.getInstance().analyticsTracker
    val imageLoader = PreviewClient()

    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        val maxWidth: Int
        // The height starts as position and is rescaled only when the bitmap is narrow. For
        // example, with size 200 and a 100-pixel-wide bitmap, the width becomes 140 and the height
        // becomes 0.7 of position. A bitmap at least 140 wide gets width 200 and height position.
        var maxHeight = position

        if (bitmap.width < (size * 0.7).toInt()) {
            maxWidth = (size * 0.7).toInt()
            maxHeight = (position.toFloat() * maxWidth / size).toInt()
        } else {
            maxWidth = size
        }

        return scaleBitmap(Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false))
    }

    override fun createAction() =
        DownloadStateHandler(newspaper, subscription, null) { _, _, state ->
            val item = state.item
            // A null item makes the first two branches do nothing. Any other status opens a copy
            // of the document that carries the catalog entry's cid.
            when (state.status) {
                NewspaperDownloadProgress.Status.Downloading ->
                    item?.cancelDownload()
                NewspaperDownloadProgress.Status.Cloud ->
                    item?.startDownload()
                else ->
                    DocumentNavigation.createLoader(
                        document.run {
                            Documents.Document(newspaper.cid, title, description, sourceUrl, pageCount, thumbnail, pages)
                        }
                    ).load(false)
            }
        }

    /**
     * Returns the preview model when the client yields parts, and null otherwise.
     */
    override fun loadPreview(): Any? =
        imageLoader.getPreviewParts(
            baseUrl + document.thumbnail?.path,
            PreviewClient.PreviewOptions(
                cid = newspaper.cid,
                width = PreviewSizes.widthFor(size)
            )
        )?.also { return PreviewModels.create(it.first, it.second) }

    override fun bind(context: Context, view: View, z: Boolean) {
        // The context must be a BaseActivity. The tracker is given the document's index in the
        // list.
        analyticsTracker.trackDocumentOpened(context as Activity, index, document.title)
        DocumentNavigation.openDocument(context as BaseActivity, document)
    }
}
