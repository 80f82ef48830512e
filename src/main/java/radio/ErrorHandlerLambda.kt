/*
 * On any throwable, refreshes the view model's child items and then sends an empty state, without
 * inspecting the error.
 */
package radio

internal class ErrorHandlerLambda(
    private val viewModel: RadioViewModel
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        viewModel.refreshChildItems()
        viewModel.sendEvent(RadioViewState.EmptyState)
    }
}
