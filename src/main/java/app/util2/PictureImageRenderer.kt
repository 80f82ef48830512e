package app.util2

import app.di2.AppContainer
import app.issue.Picture
import com.bumptech.glide.Glide
import timber.log.Timber
import java.io.File

/**
 * Gets an article picture as an image file at a given width: the image server renders the
 * picture's page region at that width and Glide keeps the answer in its disk cache. Blocking:
 * callers run it off the main thread.
 */
object PictureImageRenderer {

    /**
     * The picture [size] pixels wide ([exactWidth]: that width is asked of the server; otherwise
     * the server's own size is taken and [size] only bounds the download). Null when the picture
     * has no URL or the download fails.
     */
    @JvmStatic
    fun render(picture: Picture, size: Int, exactWidth: Boolean): File? {
        val url = picture.getUrl() ?: return null
        val sized = if (exactWidth) url + (if (url.contains('?')) "&" else "?") + "width=" + size else url
        return try {
            Glide.with(AppContainer.getInstance().context)
                .downloadOnly()
                .load(sized)
                .submit(size, size)
                .get()
        } catch (e: Exception) {
            Timber.w(e, "Picture not rendered")
            null
        }
    }

    /** A second try at a fixed, smaller width, as the server gives it. */
    @JvmStatic
    fun renderFallback(picture: Picture, size: Int): File? = render(picture, size, false)
}
