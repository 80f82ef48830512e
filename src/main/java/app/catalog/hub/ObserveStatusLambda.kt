package app.catalog.hub

import app.session3.LoginEvent

class ObserveStatusLambda(private val viewModel: PublicationsHubViewModel) : Function1<LoginEvent, Any?> {
    /**
     * Ignores the login event and returns the repository's status observation.
     */
    override fun invoke(sessionEvent: LoginEvent): Any {
        return viewModel.booksRepository.isLoaded()
    }
}
