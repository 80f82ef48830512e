package app.catalog

/**
 * The custom categories of the catalogue. Each load posts [Updated] on the event bus with the
 * titles they hold; the night-edition store keeps the tags of those titles between runs.
 */
class CustomCategoryLoader {

    /**
     * A title of a custom category and the category's tag (empty when it has none). Stored as
     * Gson JSON, hence the defaults.
     */
    data class Publication(val cid: String = "", val tag: String = "")

    /** Posted after a load with every title of the custom categories. */
    class Updated(val publications: List<Publication>)
}
