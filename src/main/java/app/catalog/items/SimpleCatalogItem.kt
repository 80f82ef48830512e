/*
 * Presents a catalog issue with the base presenter's behaviour and the given lock, smart, disabled
 * and filter options, changing only how a cover bitmap is prepared.
 */
package app.catalog.items

import android.graphics.Bitmap

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

import app.catalog.CatalogItemPresenter

import app.common.IssueDetails

class SimpleCatalogItem(
    newspaper: IssueDetails,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    size: Int,
    titleViewId: Int,
    showLock: Boolean = false,
    smartEnabled: Boolean = false,
    allowDisabled: Boolean = false,
    filterMode: NewspaperFilter.FilterMode? = null
) : CatalogItemPresenter(
    newspaper, subscription, baseUrl, size, titleViewId, showLock, smartEnabled, allowDisabled, filterMode
) {

    /**
     * The whole bitmap is taken at its own width and height, so any resizing comes from
     * scaleBitmap alone.
     */
    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        return scaleBitmap(Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height
        ))
    }
}
