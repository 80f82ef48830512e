/*
 * Observes the service picked for one catalog id. On a real change it remembers the service, saves
 * its id as that catalog's preferred service, and reloads the view model's catalog, service and
 * order state.
 */
package app.catalog.hub

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.core.Service
import app.di2.AppContainer
import kotlin.jvm.internal.Ref

internal class PreferredServiceObserver(
    private val lastSelectedService: Ref.ObjectRef<Service>,
    private val catalogId: String,
    private val feedViewModel: PublicationDetailsViewModel,
) : Observer<Service> {
    override fun onChanged(service: Service) {
        // The ref is shared with whoever created this observer, and a re-emission of the same
        // service triggers no save or reload.
        if (service != lastSelectedService.element) {
            //store selected service as current
            lastSelectedService.element = service
            //store to subscription provider storage
            val editor = AppContainer.getInstance().getSubscriptionProvider().preferences.edit()
            editor.putLong(
                "Order-PreferService-$catalogId",
                service.id.toLong()
            )
            editor.apply()
            feedViewModel.loadCatalog(catalogId)
            feedViewModel.updateServiceState()
            feedViewModel.updateOrderState()
        }
    }
}
