/*
 * Routes an RxJava value by kind: kind 0 forwards it to a function in target, kind 1 applies a
 * resolved service to an ArticleController, and any other kind puts a Bitmap into an image list
 * row.
 */
package accountdetails

import android.graphics.Bitmap
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.homefeed.ImageListAdapter
import app.common.ArticleController
import u9.ArticleViewServiceListener

class ImageConsumer(val kind: Int, val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit)(o)
            1 -> {
                val controller = target as ArticleController
                val event = o as ArticleController.ServiceResolvedEvent
                // Locks the controller so the service switch and the update run as one step
                // against other code that synchronizes on it.
                synchronized(controller) {
                    if (controller.serviceListener != null && !event.service.equals(controller.article.service)) {
                        val listener = controller.serviceListener
                        val service: Service = event.service
                        ((listener as ArticleViewServiceListener).view as ArticleDetailsView).currentService = service
                    }
                    // The update is forced only when the event names this controller's article.
                    if (controller.article.id.equals(event.articleId)) {
                        controller.update(true)
                    }
                }
            }
            else -> {
                val holder = target as ImageListAdapter.ViewHolder
                val bitmap = o as Bitmap
                val imageView = holder.imageView
                val layoutParams = imageView.layoutParams
                // Keep the bitmap's aspect ratio at the view's current height
                layoutParams.width = (imageView.height * 1.0f / bitmap.height * bitmap.width).toInt()
                imageView.layoutParams = layoutParams
                imageView.setImageBitmap(bitmap)
            }
        }
    }
}
