package common

import android.app.Activity
import app.common.OrderHelper
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service

/**
 * Buying the issue an article belongs to, through the app's order flow (OrderHelper), which shows
 * its own confirmation, payment and error dialogs. The callbacks tell the opener how it ended.
 */
class PurchaseDialog(activity: Activity) {
    class Options {
        /** Opened from an article rather than from the issue itself. */
        @JvmField
        var fromArticle = false
    }

    private val order: OrderHelper = AppContainer.getInstance().createActivityRouter(activity)

    @JvmField
    val options = Options()

    @JvmField
    var onComplete: Runnable? = null

    @JvmField
    var allowSignIn = false

    @JvmField
    var onSignIn: Runnable? = null

    @JvmField
    var onCancel: Runnable? = null

    /** reference is the issue's code: cid followed by its yyyyMMdd date. */
    fun setup(reference: String, service: Service?) {
        order.setIssue(service ?: session.CurrentSession.current(), reference)
    }

    /**
     * An order needs an account, so an anonymous reader is sent to sign in first when the opener
     * allows it; otherwise the order runs and its result picks onComplete or onCancel.
     */
    fun show() {
        if (allowSignIn && UserSession.isAnonymous()) {
            onSignIn?.run()
            return
        }
        order.processAfterSignIn = allowSignIn
        order.resultCallback = object : OrderHelper.BooleanCallback {
            override fun onResult(value: Boolean) {
                (if (value) onComplete else onCancel)?.run()
            }
        }
        order.requestIssue()
    }

    /** Stops a running order; its dialogs go with the activity. */
    fun dismiss() {
        order.resultCallback = null
        order.disposables.clear()
        order.orderInProgress = false
    }
}
