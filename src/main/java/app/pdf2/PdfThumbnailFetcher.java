/*
 * Glide data fetcher that renders one PDF page into a bitmap and returns it as a PNG stream. The
 * constructor fixes the target size. loadData renders the page at the issue's page size, scales it
 * to one pixel more than the target, crops from the top-left corner, compresses the result and
 * reports through the callback. cleanup and cancel do nothing, so a render that has started always
 * runs to the end.
 */
package app.pdf2;

import android.graphics.Bitmap;

import app.issue.Page;
import app.issue.parse.MyLibraryItem;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import cards.ArticleCardBinder;

public final class PdfThumbnailFetcher implements DataFetcher<InputStream> {

    public final PageRenderKey key;
    public final int width;
    public final int height;

    /**
     * If width is not positive, the given height is ignored too. For example, width 0 and height
     * 500 with page bounds of 600x800 give a target of 600x800.
     */
    public PdfThumbnailFetcher (PageRenderKey pageRenderKey, int width, int height) {
        key = pageRenderKey;
        if (width > 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = pageRenderKey.page.bounds.width;
            this.height = pageRenderKey.page.bounds.height;
        }
    }

    @Override
    public void cleanup() {
        // Nothing to release.
    }

    @Override
    public void cancel() {
        // Nothing to cancel.
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL; // LOCAL represents data that was retrieved locally on the device.
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        // Page size from the issue, falling back to the page bounds
        Page page = key.page;
        MyLibraryItem issue = page.issue;
        int originalWidth = width, originalHeight = height;
        int destWidth, destHeight, width, height;
        float xRatio = 1, yRatio = 1;

        // The ratios map the page size to the target size. For example, a page width of 1000 and a
        // target width of 250 give an xRatio of 0.25.
        if (issue != null) {
            width = page.bounds.width;
            if (issue.pageWidth != 0) {
                width = issue.pageWidth;
            }

            height = page.bounds.height;
            if (issue.pageHeight != 0) {
                height = issue.pageHeight;
            }

            xRatio = ((float) originalWidth) * 1.0f / ((float) width);
            yRatio = ((float) originalHeight) * 1.0f / ((float) height);
        } else {
            width = originalWidth;
            height = originalHeight;
        }

        // scaled bitmap is one pixel larger than the cropped area
        destWidth = originalWidth + 1;
        destHeight = originalHeight + 1;

        if (key.fitWidth) {
            xRatio = Math.max(xRatio, yRatio);
            float scaledWidth = ((float) width) * xRatio;
            destWidth = (int) (scaledWidth + 1.0f);
            int truncatedWidth = (int) scaledWidth;
            float scaledHeight = ((float) height) * xRatio;
            destHeight = (int) (scaledHeight + 1.0f);
            int truncatedHeight = (int) scaledHeight; // truncate
            originalWidth = truncatedWidth;
            originalHeight = truncatedHeight;
        }

        // The page height is scaled by the width ratio, and the crop is capped at the target
        // height. For example, a page height of 1500 with xRatio 0.25 gives a bitmap 376 pixels
        // tall, cropped to min(375, target).
        if (key.fitHeight) {
            float scaledHeight = ((float) height) * xRatio;
            destHeight = (int) (1.0f + scaledHeight);
            originalHeight = Math.min((int) scaledHeight, this.height);
        }


        ArticleCardBinder pdf = this.key.document;
        PdfDocument doc = pdf.open(page.number, false);
        // -1 is opaque white as an ARGB int.
        int backgroundColor = -1;
        MyLibraryItem pressData = pdf.item;
        if (pressData != null) {
            if (pressData.backgroundColor > 0) {
                // For an RGB value below 0x1000000, this subtraction sets the top byte to 0xFF,
                // giving an opaque color. For example, 0xFFFFFF becomes -1.
                backgroundColor = pressData.backgroundColor - 0x1000000;
            }
        }

        // The source is rendered at the page size, not the target size. RGB_565 stores no alpha.
        Bitmap orig = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // A null document counts as a failed render.
        boolean success = doc != null && doc.renderPageToBitmapWithBackground(orig, page.number, 1, 1, backgroundColor);
        Bitmap result = null;
        if (success) {
            result = Bitmap.createScaledBitmap(orig, destWidth, destHeight, true);
            Bitmap toRender = Bitmap.createBitmap(result, 0, 0, originalWidth, originalHeight);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            toRender.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            InputStream is = new ByteArrayInputStream(outputStream.toByteArray());
            callback.onDataReady(is); // Represents a successful data load.
        } else {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed")); // Represents a failed data load.
        }
    }

    @Override
    public Class<InputStream> getDataClass() { // Provides a type that will be passed to onDataReady
        return InputStream.class;
    }

} // PdfThumbnailFetcher
