/*
 * Reads a masthead response, a JsonElement holding a Newspaper object, and binds the page set
 * holder with that newspaper's name, its right-to-left flag and an optional masthead image URL. A
 * missing Newspaper, IsRightToLeft or Name field throws here, and the holder is not bound.
 */
package app.articlepreview

import layout.ArticlePreviewLayoutManager
import app.common.DeviceInfo
import images.ImageServerConfig
import app.issue.IssueInfo
import listeners.ArticleListener
import com.google.android.gms.internal.ads.JsonUtils
import com.google.gson.JsonElement
import com.evsanor.arkansas.android.R

class MastheadLoader(val holder: PageSetViewHolder,
                     val pageSet: IssueInfo,
                     val listener: ArticleListener,
                     val layoutManager: ArticlePreviewLayoutManager) : Function1<Any?, Unit> {
    override fun invoke(response: Any?) {
        val masthead = (response as JsonElement).asJsonObject["Newspaper"].asJsonObject

        val isRtl = masthead["IsRightToLeft"].asBoolean
        val titleFromMasthead = masthead["Name"].asString

        // This pixel height is requested from the image server as part of the URL.
        val height = holder.statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
        val isTablet = DeviceInfo.isTablet()

        var mastheadUrl: String? = null
        val mastheads = JsonUtils.firstObject(masthead, "Mastheads", "mastheads")
        if (mastheads != null) {
            val colorImageId = JsonUtils.firstString(mastheads, null, "ColorImageId", "colorImageId")
            val whiteImageId = JsonUtils.firstString(mastheads, null, "WhiteImageId", "whiteImageId")
            // Tablets prefer the white masthead, phones the color one
            val imageId = if (isTablet) whiteImageId ?: colorImageId else colorImageId ?: whiteImageId
            if (imageId != null) {
                val baseUrl = (ImageServerConfig.subject().value as ImageServerConfig).baseUrl
                // Example: base B, id X and a 120 px dimension give BX?encoding=png&height=120.
                mastheadUrl = baseUrl + imageId + "?encoding=png" + "&height=" + height
            }
        }

        holder.bindPageSet(
                pageSet,
                titleFromMasthead,
                mastheadUrl,
                isRtl,
                listener, layoutManager)
    }
}
