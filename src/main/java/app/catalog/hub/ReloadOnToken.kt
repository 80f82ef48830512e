/*
 * Rebuilds the hub sections for each token received; the token is unused.
 */
package app.catalog.hub

import token.Token

internal class ReloadOnToken(private val owner: PublicationsHubViewModel) : (Token) -> Unit {
    override fun invoke(it: Token) {
        owner.buildSections()
    }
}
