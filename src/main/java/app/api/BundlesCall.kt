/*
 * Runs one of two jobs chosen by arg: with 0 it downloads the bundle catalog for a Service, and
 * with any other value it calls load on a ContentLoader's source. The catalog path attaches SAX
 * listeners to the get-bundles response. These listeners share a current-bundle ref, a sort
 * counter, the result list and a list of group product ids. It then executes the request and marks
 * each kept bundle as standalone or not.
 */
package app.api

import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import content.ContentLoader
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class BundlesCall(val arg: Int, val target: Any) : Callable<Any?> {
    override fun call(): Any? =
        when (arg) {
            0 -> {
                val service = target as Service

                val current = Ref.ObjectRef<Bundle?>()
                val order = Ref.LongRef()
                val result = ArrayList<Bundle>()
                val groupNames = ArrayList<String>()

                val request = ApiRequest("get-bundles", false)
                val bundles = request.root.getChild("bundles").getChild("bundle")
                val bundleGroups = request.root.getChild("bundle-groups").getChild("bundle-group")
                // Listeners fire while execute parses the response, so they must be attached
                // before it runs. The cids listener gets the same current ref as the bundle
                // listener.
                bundles.setStartElementListener(BundleListener(current, service, order, result))
                bundles.getChild("cids")?.getChild("item")?.setStartElementListener(CidListener(current))
                bundleGroups.setStartElementListener(BundleGroupListener(groupNames))
                // The result and groupNames are complete only after this call returns, so the
                // standalone pass must come after it.
                request.execute(service, null)
                // A bundle is standalone when no bundle group lists its product id.
                result.forEach {
                    it.isStandalone = !groupNames.contains(it.productId)
                }
                result
            }
            else -> {
                val loader = target as ContentLoader
                loader.getSource().load()
            }
        }
}
