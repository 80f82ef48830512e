/*
 * A link response listener that ignores both the generated url and any error.
 */
package app.share

import com.appsflyer.share.LinkGenerator

class ShareLinkListener: LinkGenerator.ResponseListener {

    override fun onResponse(sharedUrl: String?) {
    }

    override fun onResponseError(error: String?) {
    }
}
