/*
 * Glide factory for loaders from RxUrlLoadModel to InputStream; each build returns a new
 * RxUrlModelLoader without using multiFactory, and teardown has nothing to free.
 */
package app.imageloader

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class RxUrlLoaderFactory : ModelLoaderFactory<RxUrlLoadModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<RxUrlLoadModel, InputStream> {
        return RxUrlModelLoader()
    }

    override fun teardown() {
        // Nothing to release.
    }

    companion object {
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): StringBuilder {
            val stringBuilder = StringBuilder(2 * bytes.size)
            for (byte in bytes) {
                // Each byte prints as two uppercase hex digits and a space, e.g. 10 as "0A ".
                stringBuilder.append(String.format("%02X ", byte))
            }
            return stringBuilder
        }
    }
}
