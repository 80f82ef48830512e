package app.catalog.hub


/**
 * Any value (the fragment feeds it what ChildUpdateLambda returns) rebuilds the hub sections;
 * the value itself is ignored.
 */
internal class ReloadAfterEvent(private val owner: PublicationsHubViewModel) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        owner.buildSections()
    }
}
