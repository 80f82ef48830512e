package app.services;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;

/** A view model over the core service manager (the signed-in services and their state). */
public final class ServiceViewModel extends ViewModel {
    public final ServiceManager serviceManager;

    public ServiceViewModel(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
