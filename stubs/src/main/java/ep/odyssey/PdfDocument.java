/*
 * Stand-in for the PDF page renderer the app links as ep.odyssey (a native library that is not
 * served here); it has only what the app calls. No renderer is present: isPDFSupported() is false,
 * so the app shows pages from their server images, and a page never renders.
 */
package ep.odyssey;

import android.graphics.Bitmap;

public class PdfDocument {

    /** False: without the native renderer, no PDF page can be drawn. */
    public static boolean isPDFSupported() {
        return false;
    }

    /** Number of pages; 0, as no document is open. */
    public int getPageCount() {
        return 0;
    }

    /** Page width in points; 0, as no document is open. */
    public int getWidth(int page) {
        return 0;
    }

    /** Page height in points; 0, as no document is open. */
    public int getHeight(int page) {
        return 0;
    }

    /** Draws nothing and reports failure, so callers keep their fallback image. */
    public boolean renderPageToBitmapWithBackground(Bitmap bitmap, int page, float scaleX, float scaleY, int backgroundColor) {
        return false;
    }
}
