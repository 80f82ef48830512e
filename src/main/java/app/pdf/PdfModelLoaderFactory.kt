package app.pdf

import i8.p_2
import i8.q_2
import i8.t_2
import java.io.InputStream

class PdfModelLoaderFactory : q_2<PdfModel, InputStream> {
    override fun b(multiFactory: t_2): p_2<PdfModel, InputStream> {
        return PdfModelLoader()
    }
}
