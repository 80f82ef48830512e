package templates

/** Fills "{name}" placeholders of configured URL templates. */
object TemplateUtils {

    /**
     * Each key of values (written with its braces, e.g. "{account_id}") is replaced everywhere in
     * template by its value; a null value becomes empty. Unknown placeholders stay as they are.
     */
    @JvmStatic
    fun replacePlaceholders(template: String, values: Map<String, String?>): String {
        var result = template
        for ((key, value) in values) {
            result = result.replace(key, value ?: "")
        }
        return result
    }
}
