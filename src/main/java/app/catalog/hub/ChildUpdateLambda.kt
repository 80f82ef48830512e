package app.catalog.hub

import app.session3.ArticleResult

class ChildUpdateLambda(val hub: PublicationsHubViewModel) :
    (ArticleResult) -> Unit {
    /**
     * The article result itself is unused; any update rebuilds the hub sections.
     */
    override fun invoke(p1: ArticleResult) = hub.buildSections()

}
