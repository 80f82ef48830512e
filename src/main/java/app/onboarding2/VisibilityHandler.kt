/*
 * Shows the onboarding prompt only when the resource data is true. A null resource, null data or
 * false data hides it.
 */
package app.onboarding2

import app.common.Resource

class VisibilityHandler(
    private val fragment: MultipleRssHomeFragment
) : (Resource<Boolean>?) -> Unit {
    override fun invoke(resource: Resource<Boolean>?) {
        fragment.setOnboardingVisible(resource?.data == true)
    }
}
