/*
 * Pairs the held profile's profileId with the JSON it receives and passes the JSON on unparsed for
 * a later step.
 */
package app.api

import com.google.gson.JsonElement
import profile.UserProfile

internal class CollectionsMapper(private val profile: UserProfile) : (JsonElement) -> Any {
    override fun invoke(json: JsonElement): Any {
        return Pair<Any?, Any?>(profile.profileId, json)
    }
}
