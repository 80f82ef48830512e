package app.subscription

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import app.common.OrderHelper
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import navigation.ActivityHelper

/**
 * Acts on the subscription behaviour the server names for an order it will not fill directly:
 * the purchase page of the service opens with the behaviour, which picks the offer it shows.
 * The router defaults to the activity's own.
 */
class SubscriptionBehaviourHandler(
    private val activity: Activity,
    private val router: RouterFragment?,
    private val service: Service?
) {
    /** Told false when there was nothing to act on; the purchase page reports its own outcome. */
    var callback: OrderHelper.BooleanCallback? = null

    fun handle(behaviour: String?) {
        if (TextUtils.isEmpty(behaviour) || activity.isFinishing) {
            callback?.onResult(false)
            return
        }
        val params = Bundle()
        params.putString("subscription_behaviour", behaviour)
        service?.let { params.putLong("service_id", it.id) }
        val fragment = router ?: ActivityHelper.ActivityLauncher.findRouter(activity)
        AppContainer.getInstance().navigationController.openPurchasePage(fragment, params)
    }
}
