package loaders

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Decodes the image file off the main thread and sends the bitmap (or null) to the handler as
 * the message's obj.
 */
class HandlerLoader(private val handler: Handler) : Loader {

    @Volatile
    private var task: Future<*>? = null

    override fun load(context: Context, path: String, force: Boolean) {
        cancel()
        task = executor.submit {
            val file = File(path)
            val bitmap = if (path.isNotEmpty() && file.exists()) BitmapFactory.decodeFile(path) else null
            if (!Thread.currentThread().isInterrupted) {
                handler.sendMessage(handler.obtainMessage(0, bitmap))
            }
        }
    }

    override fun cancel() {
        task?.cancel(true)
        task = null
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
