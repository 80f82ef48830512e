/*
 * Dispatches one Rx callback value by kind: 0 clears a catalogue manager's loading flag, 1 passes
 * the value to a lambda, 2 posts an UpdateEvent to live data, and any other kind opens a deep link
 * from a response.
 */
package app.catalog

import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import dialogs.DeepLinkDialog
import events.UpdateEvent
import app.di2.AppContainer
import network.Response
import routing.RouterLookup
import io.reactivex.functions.Consumer

class ActionConsumer(val kind: Int, val target: Any) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (target as CatalogManager).loading = false
            1 -> (target as (Any?) -> Any?).invoke(t)
            2 -> (target as androidx.lifecycle.MutableLiveData<UpdateEvent>).postValue(t as UpdateEvent)
            else -> {
                val observer = target as DeepLinkDialog.ResultObserver
                val response = t as Response<*>
                // A response without data is ignored; with data, the main and top routers are
                // resolved from the dialog's context and both are handed to openDeepLink with the
                // deep-link item.
                if (response.data != null) {
                    val dialog = observer.dialog
                    val fragment = RouterLookup.Resolver.findMainRouter(dialog.context)
                    val fragment1 = RouterLookup.Resolver.findTopRouter(dialog.context)
                    AppContainer.instance().activityHelper.openDeepLink(fragment, fragment1, response.data as DeepLinkItem)
                }
            }
        }
    }
}
