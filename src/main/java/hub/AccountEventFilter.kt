package hub

import app.catalog.hub.PublicationsHubViewModel

/**
 * After a sign-in or sign-out the books row starts again at its first page, whatever the
 * catalogue's loaded flag says; the page goes on to ResetPagerLambda.
 */
class AccountEventFilter(private val viewModel: PublicationsHubViewModel) : (Boolean) -> Int {
    override fun invoke(loaded: Boolean): Int {
        viewModel.pageSubject.onNext(FIRST_PAGE)
        return FIRST_PAGE
    }

    private companion object {
        const val FIRST_PAGE = 0
    }
}
