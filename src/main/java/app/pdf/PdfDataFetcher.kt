package app.pdf

import android.graphics.Bitmap
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Renders the part of a PDF page that an image covers, scaled to the requested size, as a PNG
 * stream. The image's rect is in page coordinates; its article names the page.
 */
class PdfDataFetcher(
    private val model: PdfModel,
    private val width: Int,
    private val height: Int
) : DataFetcher<InputStream> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val rect = model.image.rect
        val page = model.image.issueRef?.page
        val document = if (page != null) model.pdfDocumentController.open(page.number, false) else null
        if (rect == null || page == null || document == null || rect.width <= 0 || rect.height <= 0) {
            callback.onLoadFailed(RuntimeException("PDF Rendering failed"))
            return
        }
        // A non-positive target falls back to the image's own size on the page.
        val targetWidth = if (width > 0) width else rect.width
        val targetHeight = if (height > 0) height else rect.height
        val scaleX = targetWidth.toFloat() / rect.width
        val scaleY = targetHeight.toFloat() / rect.height

        // The whole page is drawn at the image's scale, then the image's rect is cut out of it.
        val pageWidth = (document.getWidth(page.number) * scaleX).toInt().coerceAtLeast(1)
        val pageHeight = (document.getHeight(page.number) * scaleY).toInt().coerceAtLeast(1)
        val background = model.pdfDocumentController.item?.backgroundColor?.takeIf { it > 0 }
            ?.let { it - 0x1000000 } ?: -1
        val pageBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565)
        if (!document.renderPageToBitmapWithBackground(pageBitmap, page.number, scaleX, scaleY, background)) {
            callback.onLoadFailed(RuntimeException("PDF Rendering failed"))
            return
        }
        val left = (rect.left * scaleX).toInt().coerceIn(0, pageWidth - 1)
        val top = (rect.top * scaleY).toInt().coerceIn(0, pageHeight - 1)
        val cropped = Bitmap.createBitmap(pageBitmap, left, top,
            targetWidth.coerceAtMost(pageWidth - left), targetHeight.coerceAtMost(pageHeight - top))
        val output = ByteArrayOutputStream()
        cropped.compress(Bitmap.CompressFormat.PNG, 100, output)
        callback.onDataReady(ByteArrayInputStream(output.toByteArray()))
    }

    // The PNG is buffered in memory; there is nothing to release or stop.
    override fun cleanup() {
    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.LOCAL
}
