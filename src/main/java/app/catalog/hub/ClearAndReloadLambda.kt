/*
 * On any ArticleResult, clears the books repository and then rebuilds the hub sections; the result
 * itself is ignored.
 */
package app.catalog.hub

import app.session3.ArticleResult

class ClearAndReloadLambda(private val viewModel: PublicationsHubViewModel) : Function1<ArticleResult, Unit> {
    override fun invoke(t: ArticleResult) {
        viewModel.booksRepository.clear()
        viewModel.buildSections()
    }
}
