package accountdetails

/** Hides the loading state once the operation completes. */
class ReloadRunnable(val viewModel: ProfileViewModel) : io.reactivex.functions.Action {

    /**
     * Posts Loading(false) and carries no result or error.
     */
    override fun run() {
        viewModel.postEffect(ProfileEffect.Loading(false))
    }
}
