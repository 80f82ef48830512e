package app.text

/** Builders for texts assembled from parts; a null start counts as empty. */
object StringBuilders {
    @JvmStatic
    fun of(text: String?): StringBuilder = StringBuilder(text ?: "")
}
