/*
 * Requests get-titles-view for the owner's service with a body that bypasses the cache, and
 * returns the XML result, possibly null.
 */
package app.catalog

import com.evsanor.pressreader.android.core.net.ApiRequest
import java.util.concurrent.Callable
import xml.XmlNode

class FetchTitlesView(val owner: ServiceCatalog) : Callable<XmlNode?> {

    override fun call(): XmlNode? {
        val p = ApiRequest("get-titles-view", true)
        p.body = "<ignore-cache>true</ignore-cache>"
        p.execute(owner.service, null)
        return p.result
    }
}
