package app.pdf

import c8.h_2
import i8.p_2
import java.io.InputStream

class PdfModelLoader : p_2<PdfModel, InputStream> {
    override fun a(model: PdfModel): Boolean {
        return true
    }

    override fun b(
        model: PdfModel,
        width: Int,
        height: Int,
        options: h_2
    ): p_2.a_2<InputStream> {
        return p_2.a_2(
            x8.b_2(model.image.numericId),
            PdfDataFetcher(
                model,
                width,
                height
            )
        )
    }
}
