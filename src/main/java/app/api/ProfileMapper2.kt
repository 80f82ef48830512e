/*
 * Wraps a JSON element in a new UserProfile; the companion's profile field holds one shared
 * instance.
 */
package app.api

import com.google.gson.JsonElement
import profile.UserProfile

internal class ProfileMapper2 : (JsonElement) -> Any {
    companion object {
        val profile: ProfileMapper2 = ProfileMapper2()
    }

    override fun invoke(json: JsonElement): Any {
        return UserProfile(json)
    }
}
