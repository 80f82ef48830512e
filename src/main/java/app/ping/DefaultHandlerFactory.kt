/*
 * Zero-argument factory returning the image loader from NetworkModule.createImageLoader.
 */
package app.ping

import app.client.NetworkModule

object DefaultHandlerFactory : () -> Any {
    override fun invoke(): Any {
        return NetworkModule.createImageLoader()
    }
}
