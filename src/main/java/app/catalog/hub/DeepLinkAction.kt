/*
 * Unwraps the received MutableRef into a DeepLinkItem, which may be null, and sends it with the
 * stored item id as an OpenDeepLink event.
 */
package app.catalog.hub

import app.common.MutableRef
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

class DeepLinkAction(
    private val viewModel: PublicationsHubViewModel,
    private val itemId: String,
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        val item = (t as MutableRef<*>).value as DeepLinkItem?
        viewModel.sendEvent(PublicationsHubViewModel.PublicationsHubEvent.OpenDeepLink(itemId, item))
    }
}
