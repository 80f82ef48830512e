package app.catalog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.books2.BookOpener
import app.catalog.items.ItemBadge
import app.catalog2.CatalogService
import app.common.IssueDetails
import app.common.PreviewClient
import app.di2.AppContainer
import app.imageurl.PreviewResult
import app.thumbnails.PreviewSizes
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable
import navigation.ActivityHelper

/**
 * Presenter of one cover cell of the catalogue and the library: what the cover shows (preview,
 * badge) and what a tap does (bind). size is the cell's width in pixels, position its row.
 */
abstract class CatalogItemPresenter @JvmOverloads constructor(
    var newspaper: IssueDetails,
    val subscription: CompositeDisposable,
    val baseUrl: String,
    val size: Int,
    val position: Int,
    val showLock: Boolean = false,
    private val smartEnabled: Boolean = false,
    val allowDisabled: Boolean = false,
    val filterMode: NewspaperFilter.FilterMode? = null,
) {
    val previewClient = PreviewClient()

    /** Handles a tap on the cell; z is true when the cell's details are not to be opened. */
    open fun bind(context: Context, view: View, z: Boolean) = onPublicationClicked(context, view, z)

    /** A tap on a catalogue cell; subclasses add what the tap also does (search cells turn ads off). */
    open fun onPublicationClicked(context: Context, view: View, free: Boolean) = openPublication(context, view, free)

    /** Opens the cell's title over the hosting activity's router; book cells open the book's details instead. */
    open fun openPublication(context: Context, view: View, preview: Boolean) {
        AppContainer.getInstance().router.openPublication(ActivityHelper.getRouterFragment(context), newspaper.cid)
    }

    /** Books are looked up and opened through these; cells of other items have none. */
    open fun catalogService(): CatalogService? = null

    open fun bookOpener(): BookOpener? = null

    // The library's cells override the getter forms; catalogue cells override the short forms.
    open fun getCatalogService(): CatalogService? = catalogService()

    open fun getBookOpener(): BookOpener? = bookOpener()

    open fun getBadge(): ItemBadge.Kind = if (newspaper.isSponsored) ItemBadge.Kind.Sponsored else ItemBadge.Kind.None

    open fun isSmartEnabled(): Boolean = smartEnabled && newspaper.enableSmart

    /** What the image loader is given for the cover; null shows the placeholder. */
    open fun loadPreview(): Any? {
        val previewUrl = newspaper.previewUrl ?: return null
        return PreviewResult(previewClient.buildPreviewUrl(previewUrl, PreviewClient.PreviewOptions(width = PreviewSizes.widthFor(size))))
    }

    open fun transformBitmap(bitmap: Bitmap): Bitmap = bitmap

    /** The cell's download state and what a tap on its state icon does; plain cells have none. */
    open fun createAction(): app.catalog.items.NewspaperDownloadPresenter? = null

    /** Fits a cover into the cell's width, keeping its proportions. */
    fun scaleBitmap(bitmap: Bitmap): Bitmap {
        if (size <= 0 || bitmap.width <= size) return bitmap
        val height = (bitmap.height.toLong() * size / bitmap.width).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, size, height, true)
    }
}
