package bitmaps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Reads page images off the device for the page reader. */
object BitmapLoader {

    /**
     * The image at path in layers: [0] the picture, [1] a layer to paint over it (none for a
     * single image file). It is subsampled by powers of two while its longer side stays at least
     * size, e.g. 4000 px asked for 900 gives a quarter (1000 px). Null when the file is missing or
     * does not decode.
     */
    @JvmStatic
    fun decode(path: String?, size: Int): Array<Bitmap?>? {
        if (path == null || !File(path).isFile) return null
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        val longer = Math.max(bounds.outWidth, bounds.outHeight)
        if (longer <= 0) return null
        var sample = 1
        while (size > 0 && longer / (sample * 2) >= size) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        return arrayOf(bitmap, null)
    }
}
