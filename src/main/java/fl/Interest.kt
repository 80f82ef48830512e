package fl

/**
 * A topic the reader can follow, as the tag search returns it. image is the id of its picture on
 * the image server; description and image may be absent.
 */
data class Interest(
    val name: String,
    val id: Int,
    val description: String?,
    val image: String?,
)
