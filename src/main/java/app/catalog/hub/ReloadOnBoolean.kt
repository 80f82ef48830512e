package app.catalog.hub

/**
 * Either Boolean value rebuilds the hub sections.
 */
internal class ReloadOnBoolean(private val owner: PublicationsHubViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        owner.buildSections()
    }
}
