package app.catalog.hub

import app.session3.LoginEvent

class ObserveStatusLambda(private val viewModel: PublicationsHubViewModel) : Function1<LoginEvent, io.reactivex.ObservableSource<Boolean>> {
    /**
     * Ignores the login event and returns the repository's status observation.
     */
    override fun invoke(sessionEvent: LoginEvent): io.reactivex.ObservableSource<Boolean> {
        // As a stream, so the fragment can flatMap account events onto it.
        return viewModel.booksRepository.isLoaded().toObservable()
    }
}
