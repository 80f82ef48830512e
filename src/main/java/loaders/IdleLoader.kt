package loaders

import android.content.Context

/** The loader a controller starts with: it loads nothing until replaced by a real one. */
class IdleLoader : Loader {
    override fun load(context: Context, path: String, force: Boolean) {}

    override fun cancel() {}
}
