/*
 * Rebuilds the hub sections on every call, ignoring the value passed in.
 */
package app.catalog.hub

internal class ReloadOnBoolean(private val owner: PublicationsHubViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        owner.buildSections()
    }
}
