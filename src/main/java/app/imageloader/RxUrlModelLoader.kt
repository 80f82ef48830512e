/*
 * Accepts every RxUrlLoadModel and pairs an HttpUrlFetcher with a cache key built from objectKey
 * alone, so equal keys share cached results; size and options are ignored.
 */
package app.imageloader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/**
 * A [ModelLoader] for [RxUrlLoadModel] models.
 */

class RxUrlModelLoader : ModelLoader<RxUrlLoadModel, InputStream> {


    override fun handles(model: RxUrlLoadModel): Boolean {
        return true
    }

    override fun buildLoadData(
        model: RxUrlLoadModel, width: Int, height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(ObjectKey(model.objectKey), HttpUrlFetcher(model))
    }
}
