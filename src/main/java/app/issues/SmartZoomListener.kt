/*
 * Serves two roles through casts. onItemSelected needs a NewspaperView and an ArticleRequest, and
 * onResult needs a PendingRequest and an OrderHelper.
 */
package app.issues

import app.common.OrderHelper
import app.list2.ListItem
import requests.ArticleRequest
import com.evsanor.pressreader.android.NewspaperView
import app.requests.PendingRequest

class SmartZoomListener(val request: Any, val owner: Any) : ListItem.OnItemSelectedListener, OrderHelper.BooleanCallback {
    override fun onItemSelected(which: Int) {
        val newspaperView = request as NewspaperView
        val articleRequest = owner as ArticleRequest
        newspaperView.apply {
            showArticle(articleRequest)
            // Flips "smart_zoom". A missing key reads as true, so the first selection stores
            // false.
            val smartZoom = !appSettings.preferences.getBoolean("smart_zoom", true)
            appSettings.preferences.edit().putBoolean("smart_zoom", smartZoom).apply()
            currentView()?.invalidate()
        }
    }

    override fun onResult(which: Boolean) {
        val pendingRequest = request as PendingRequest
        val handler = owner as OrderHelper
        pendingRequest.let {
            it.callback(which)
            // The pending request is cleared only after its callback returns. If the callback
            // throws, it stays set.
            handler.pendingRequest = null
        }
    }
}
