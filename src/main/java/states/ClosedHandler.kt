package states

import io.reactivex.functions.Action

/**
 * Runs a few seconds after the publication picker closed: the dialog counts as settled again,
 * so a later result opens the normal path.
 */
class ClosedHandler(private val viewModel: OnboardingViewModel) : Action {
    override fun run() {
        viewModel.dialogState = OnboardingViewModel.DialogState.None
    }
}
