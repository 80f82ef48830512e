package app.images

import app.imageurl.PreviewResult

/**
 * Image-loader models of previews built from a URL and its query.
 */
object PreviewModels {
    @JvmStatic
    fun create(url: String, query: String): PreviewResult = PreviewResult(url + query)
}
