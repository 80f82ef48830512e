package radio

/** A playlist's failed load, handled as the radio handles any error: the empty state. */
internal class DataProviderErrorHandler(private val viewModel: RadioViewModel) : (Any) -> Unit {
    override fun invoke(error: Any) {
        ErrorHandlerLambda(viewModel)(error as Throwable)
    }
}

/** The article the playlist now reads, with the loader that reads it. */
internal typealias DataProviderUpdateConsumer = ArticleInfoConsumer
