package le

import app.common.ConnectionDialogBase
import reader.BaseFragment

/** Closes the screen that started an authorization once it has failed for good. */
class FragmentCallback(private val fragment: BaseFragment) : ConnectionDialogBase.FailureListener {
    override fun onFailed() {
        fragment.finishWithTargetController(0)
    }
}
