package imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundedCornerTransform : BitmapTransformation() {
    val width = 200
    val height = 200

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 400x1000 source gives ratio 0.5 and newHeight 500, later cropped to 200; a
        // 400x300 source gives 150, raised to 200, so it is stretched.
        val ratio = width.toFloat() / toTransform.width
        val newHeight = (toTransform.height * ratio).toInt().let {
            if (it < height) height else it
        }
        //scale to width, scale height to keep ratio.
        //crop the height to the predefined size.
        val scaledBitmap = Bitmap.createScaledBitmap(toTransform, width, newHeight, false)
        // newHeight is at least 200, so the top 200 rows are kept and the output is always
        // 200x200; outWidth and outHeight are ignored.
        val resizedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width,
            if (scaledBitmap.height <= height) scaledBitmap.height else height)

        //set output result bitmap to the predefined size
        val output = Bitmap.createBitmap(resizedBitmap.width, resizedBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, resizedBitmap.width, resizedBitmap.height)
        val rectF = RectF(rect)
        // A zero radius draws square corners, so the SRC_IN pass clips to the full rectangle.
        val roundPx = 0f

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        //New we use original rect for drawing the image. Aka inside the rounded corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(resizedBitmap, rect, rect, paint)

        canvas.setBitmap(null)
        return output
    }

    /**
     * Writes nothing to the digest, so it adds no bytes identifying this transform.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        //no-op
    }

}
