/*
 * Wraps a failure into a Result state that carries it, set on the view model.
 */
package app.di

class ErrorEventMapper(
    private val viewModel: RegistrationViewModel,
) : (Throwable) -> Unit {

    override fun invoke(event: Throwable) {
        viewModel.setState(RegistrationState.Result(event))
    }

}
