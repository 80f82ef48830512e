package app.accounts.authorization

import app.dialogs.ActionDialog
import com.evsanor.pressreader.android.core.RouterFragment

/** The terms dialog's action: the reader agreed, so the dialog closes and is not asked again. */
class MainViewModel(
    private val router: RouterFragment,
    private val dialog: ActionDialog,
    private val fragment: AuthorizationFragment
) : () -> Unit {
    override fun invoke() {
        fragment.getViewModel().config.repository.isConfirmed = true
        router.removeFragment(dialog)
    }
}
