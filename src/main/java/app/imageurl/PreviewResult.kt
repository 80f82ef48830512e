package app.imageurl

/**
 * The URL of a cover picture, as the cells hand it to the image loader.
 */
data class PreviewResult(val url: String)
