package imageloading

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A Glide listener that runs an action once the image is ready. It never consumes the result,
 * so Glide still sets the image (or the error placeholder) on its target.
 */
class ActionRequestListener<T> : RequestListener<T> {

    private var onReady: (() -> Unit)? = null

    fun doOnResourceReady(action: () -> Unit) {
        onReady = action
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        onReady?.invoke()
        return false
    }
}
