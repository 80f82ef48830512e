/*
 * For a given profile, fetches its data from the held service and maps the result through
 * MappingFunction wrapping CollectionsMapper. This gives a Single of the profileId paired with the
 * response JSON.
 */
package app.api

import app.issue.MappingFunction
import com.evsanor.pressreader.android.core.Service
import profile.UserProfile

internal class ProfileLoader(private val service: Service) : (UserProfile) -> Any {
    override fun invoke(profile: UserProfile): Any {
        val request = ProfileRequests.fetch(service, profile.profileId)
        return io.reactivex.internal.operators.single.SingleMap(request, MappingFunction(1, CollectionsMapper(profile)))
    }
}
