package api

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.net.ApiRequest
import java.util.concurrent.Callable
import xml.XmlNode

/**
 * Asks the server for the latest issue of the given publications (all of the service's when the
 * list is empty); the answer lists them under "cids" with their dates and versions.
 */
class LatestItemsCallable(private val service: Service, private val items: List<Newspaper>) : Callable<XmlNode?> {
    override fun call(): XmlNode? {
        val request = ApiRequest("get-latest-issues", true)
        if (items.isNotEmpty()) {
            request.body = "<CIDs>" + TextUtils.join(",", items.map { it.cid }) + "</CIDs>"
        }
        request.execute(service, null)
        return request.result
    }
}
