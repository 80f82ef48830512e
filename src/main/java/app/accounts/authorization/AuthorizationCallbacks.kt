/*
 * One class serves two callbacks through an untyped target. As a failure listener it treats the
 * target as an AuthorizationFragment and removes it from its router; as a boolean callback it
 * treats it as a DownloadPresenter and either opens the issue after a Wi-Fi check or asks again.
 * Each use needs a target of the matching type, or the cast throws ClassCastException.
 */
package app.accounts.authorization

import app.books2.DownloadPresenter
import app.books2.OpenNewspaperAction
import app.common.ConnectionDialogBase
import app.common.OrderHelper

class AuthorizationCallbacks(@JvmField val target: Any) : ConnectionDialogBase.FailureListener,
    OrderHelper.BooleanCallback {
    override fun onFailed() {
        (target as AuthorizationFragment).apply {
            // With no router fragment the failure is ignored.
            val fragment = routerFragment ?: return
            fragment.removeFragment(this)
        }
    }

    override fun onResult(canOpen: Boolean) {
        (target as DownloadPresenter).let { thiz ->
            if (canOpen) {
                val cb = OpenNewspaperAction(target, canOpen)
                thiz.host.runAfterWifiCheck(
                    cb,
                    thiz.databaseProvider.get().findIssue(thiz.issueCode, thiz.issueDate)
                )
            } else {
                thiz.requestOpen(
                    thiz.host,
                    thiz.secondCallback,
                    canOpen,
                    thiz.showNotice,
                    thiz.issuesRequest.orderState
                )
            }
        }
    }
}
