package com.evsanor.pressreader.android.core.image.glide.transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Fits a cover into its cell whole: covers differ in shape, and cropping would cut off the
 * masthead. Stateless, so all instances are equal (one cache key).
 */
class ThumbnailTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is ThumbnailTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "com.evsanor.pressreader.android.core.image.glide.transformation.ThumbnailTransformation"
    }
}
