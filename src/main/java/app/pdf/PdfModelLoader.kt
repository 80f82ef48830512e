/*
 * PdfModelLoader turns each PdfModel into an InputStream through PdfDataFetcher at the requested
 * size.
 */
package app.pdf

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class PdfModelLoader : ModelLoader<PdfModel, InputStream> {
    /**
     * Accepts every PdfModel.
     */
    override fun handles(model: PdfModel): Boolean {
        return true
    }

    override fun buildLoadData(
        model: PdfModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The cache key uses only the picture's numericId, so models sharing a picture but holding
        // different binders share cache entries.
        return ModelLoader.LoadData(
            ObjectKey(model.image.numericId),
            PdfDataFetcher(
                model,
                width,
                height
            )
        )
    }
}
