package loaders

import android.content.Context

/** Loads a file's image for an ImageLoadController; replaceable while nothing is loading. */
interface Loader {
    fun load(context: Context, path: String, force: Boolean)

    fun cancel()
}
