/*
 * Fills a publication row's service spinner from a catalog entry. OrderHelper.selectServices lists
 * the services that can be chosen for the entry's issue. The spinner is hidden when the view
 * model's selection resolves through serviceLookup or when at most one service is available.
 * Otherwise it shows those services with bottom padding, and ServiceSelectionListener sends
 * choices to the view model.
 */
package app.hub

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.catalog.hub.PublicationDetailsViewModel
import app.common.OrderHelper
import session.CurrentSession
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.publications.adapter.PublicationViewHolder
import com.evsanor.pressreader.android.publications.view.ServiceSelectionFrameLayout

class ServiceSpinnerBinder(
    private val holder: PublicationViewHolder,
    private val viewModel: PublicationDetailsViewModel,
) : (CatalogEntry) -> Unit {
    override fun invoke(entry: CatalogEntry) {
        holder.bindService(entry, viewModel)
    }
}

private fun PublicationViewHolder.bindService(
    entry: CatalogEntry,
    viewModel: PublicationDetailsViewModel,
) {
    val services = ArrayList<Service>()
    val order = OrderHelper.OrderState().apply {
        issueCode = entry.issueCode
    }
    // Fills services and order for this entry's issue code; both are then read below.
    OrderHelper.selectServices(entry, null, services, order)

    val serviceRoot = itemView.findViewById<ServiceSelectionFrameLayout>(R.id.service_selection_root)
    val serviceSpinner = itemView.findViewById<Spinner>(R.id.service_spinner)

    val selection = viewModel.selection
    val selectedServiceCode = selection?.code

    // With the spinner hidden the padding is cleared, so no space is kept for it.
    if (viewModel.serviceLookup.find(selectedServiceCode) != null || services.size <= 1) {
        serviceSpinner.visibility = View.GONE
        serviceRoot.setPadding(0, 0, 0, 0)
    } else {
        serviceSpinner.visibility = View.VISIBLE
        val offset = itemView.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        serviceRoot.setPadding(0, 0, 0, offset)

        val serviceAdapter = ArrayAdapter(itemView.context, android.R.layout.simple_spinner_item, services)
        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        serviceSpinner.adapter = serviceAdapter
        
        val listener = ServiceSelectionListener(serviceAdapter, viewModel)
        serviceSpinner.onItemSelectedListener = listener

        // Preselects the view model's current service, falling back to the order's service and
        // then to the session's current service.
        val selectedServiceValue: Service? = viewModel.currentService.value
            ?: order.service
            ?: CurrentSession.currentService()
            
        val selectedServicePosition: Int = serviceAdapter.getPosition(selectedServiceValue)
        // Passing false applies the selection without animation.
        serviceSpinner.setSelection(selectedServicePosition, false)
    }
}
