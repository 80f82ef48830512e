package app.pdf

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class PdfModelLoaderFactory : ModelLoaderFactory<PdfModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfModel, InputStream> {
        return PdfModelLoader()
    }

    // Glide's interface requires it; the factory holds nothing to release.
    override fun teardown() {
    }
}
