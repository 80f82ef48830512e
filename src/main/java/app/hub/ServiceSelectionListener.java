/*
 * Copies the Service picked in an AdapterView into the view model's selectedService, finding it in
 * the adapter by the selected position.
 */
package app.hub;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.catalog.hub.PublicationDetailsViewModel;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ArrayAdapter<Service> adapter;

    public final PublicationDetailsViewModel viewModel;

    public ServiceSelectionListener(ArrayAdapter<Service> adapter, PublicationDetailsViewModel viewModel) {
        this.adapter = adapter;
        this.viewModel = viewModel;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the same adapter the view shows, so it maps straight to that
        // Service entry.
        final var service = adapter.getItem(position);

        viewModel.selectedService.setValue(service);
    }

    /**
     * Losing the selection leaves the last chosen service in the view model unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
