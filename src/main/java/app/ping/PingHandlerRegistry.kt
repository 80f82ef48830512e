/*
 * Keeps string-keyed handler entries and lazily builds an image loader through
 * DefaultHandlerFactory.
 */
package app.ping

import com.galrerel.compass.core.model.multimedia.Article
import ping.StoragePingTask

class PingHandlerRegistry(doPing: StoragePingTask) {

    val handlers = HashMap<String, Pair<Int, (Article, () -> Unit) -> Unit>>()
    private val imageLoader by lazy(DefaultHandlerFactory)
}
