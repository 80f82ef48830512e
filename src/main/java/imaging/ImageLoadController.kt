package imaging

import android.content.Context
import android.os.Handler
import android.os.Message
import loaders.IdleLoader
import loaders.Loader

/**
 * Loads one image source through a replaceable loader (idle until mirovik.ResultConsumer starts a
 * real one) and hands what arrives to the listener.
 */
open class ImageLoadController(val context: Context, var source: Source?) {

    /** Where the image comes from: a file that may already be loaded. */
    interface Source {
        fun isLoaded(): Boolean

        fun getPath(): String?
    }

    var loader: Loader? = IdleLoader()

    var listener: ((Any?) -> Unit)? = null

    open fun onResult(data: Any?) {
        listener?.invoke(data)
    }

    /** Receives the loader's message on the handler's thread. */
    inner class LoadCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            onResult(msg.obj)
            return true
        }
    }
}
