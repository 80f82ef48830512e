/*
 * Sends get-active-user-bundles and returns the parsed list of UserBundle entries with their
 * publications.
 */
package app.api

import com.evsanor.pressreader.android.core.net.ApiRequest
import bundles.UserBundle
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class UserBundlesCall(val service: Service) : Callable<Any?> {

    override fun call(): Any? {
        val result = arrayListOf<UserBundle>()
        val request = ApiRequest("get-active-user-bundles", false)
        // Shared by both listeners: the entry listener sets it at each user-bundle, and the
        // publication listener adds items to it.
        val current = Ref.ObjectRef<UserBundle?>()
        val item = request.root
            .getChild("user-bundles")
            .getChild("user-bundle")
        item.setStartElementListener(PurchaseEntryListener(result, current))
        item
            .getChild("bundle-items")
            .getChild("item")
            .setStartElementListener(PublicationListener(current, service))
        // Parsing happens here, so both listeners must already be attached; the result is complete
        // only after this returns.
        request.execute(service, null)
        return result
    }
}
