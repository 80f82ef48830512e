package app.thumbnails

/**
 * Widths previews are asked for: a cell's width rounded up to a multiple of 50 px, so the image
 * server and the caches see few distinct sizes.
 */
object PreviewSizes {
    private const val STEP = 50

    @JvmStatic
    fun widthFor(size: Int): Int = if (size <= 0) STEP else (size + STEP - 1) / STEP * STEP
}
