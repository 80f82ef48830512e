package app.deeplink

import android.net.Uri

class ErrorFallbackBuilder(val builder: Uri.Builder) : vv.i_2<Throwable, Uri> {
    override fun apply(throwable: Throwable): Uri {
        h20.a_2.a.d(throwable)
        // Builds from the builder as earlier steps left it. Any path or parameters already set are
        // kept.
        val uri = builder.build()
        return uri
    }
}
