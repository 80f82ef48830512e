/*
 * Pairs each link with the "issue" string read from the captured JSON object on every call.
 */
package sharing

import com.google.gson.JsonElement

class IssueLinkMapper(private val json: JsonElement) : (String) -> Pair<String, String> {

    override fun invoke(link: String): Pair<String, String> {
        val issueSlug = json.asJsonObject.get("issue").asString
        return Pair(issueSlug, link)
    }
}
