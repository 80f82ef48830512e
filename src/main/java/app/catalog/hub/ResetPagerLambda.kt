/*
 * Ignores the incoming number, drops the featured cache, latest issues and repository contents,
 * then rebuilds the sections last, after all three are cleared.
 */
package app.catalog.hub

class ResetPagerLambda(private val viewModel: PublicationsHubViewModel) : Function1<Int?, Unit> {
    override fun invoke(p0: Int?) {
        viewModel.featuredCache = null
        viewModel.latestIssues = null
        viewModel.booksRepository.clear()
        viewModel.buildSections()
    }
}
