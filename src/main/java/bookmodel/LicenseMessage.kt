package bookmodel

/**
 * A message that comes with a renewed licence. The text holds {key} placeholders filled from params.
 */
class LicenseMessage(
    private val text: String,
    private val params: Map<String, String>?
) {
    fun text(): String = text

    fun params(): Map<String, String>? = params
}
