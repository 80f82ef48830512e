package app.status;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;

/** A view model over the core service manager (the signed-in services and their state). */
public final class StatusViewModel extends ViewModel {
    public final ServiceManager serviceManager;

    public StatusViewModel(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
