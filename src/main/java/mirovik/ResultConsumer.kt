/*
 * Type 0 ignores the value and redraws the hotspot button with the manager's current state and
 * false. Other types treat the value as a LoadResult for an image controller. An empty result is
 * ignored; otherwise the result data is always passed to the controller.
 */
package mirovik

import android.os.Handler
import android.util.Pair
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import imaging.ImageLoadController
import io.reactivex.functions.Consumer
import loaders.HandlerLoader
import loaders.IdleLoader
import results.EmptyState
import results.LoadResult

class ResultConsumer(private val type: Int, private val arg: Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (type) {
            0 -> {
                val button = arg as HotSpotFloatingButton
                val state = AppContainer.getInstance().miroVikManager.state
                button.updateHotspot(Pair(state, false))
            }
            else -> {
                val controller = arg as ImageLoadController
                val result = t as LoadResult
                if (result.state != EmptyState) {
                    val source = controller.source
                    if (source != null && !source.isLoaded()) {
                        // an idle loader is replaced by one that reports through the controller's callback
                        if (controller.loader is IdleLoader) {
                            controller.loader?.cancel()
                            // The handler delivers the loader's messages to a new LoadCallback of
                            // the controller.
                            val loader = HandlerLoader(Handler(controller.LoadCallback()))
                            controller.loader = loader
                            // If the source became null after the check, an empty path is loaded.
                            loader.load(controller.context, controller.source?.getPath() ?: "", false)
                        }
                    }
                    // Runs whether or not the loader was replaced.
                    controller.onResult(result.data)
                }
            }
        }
    }
}
