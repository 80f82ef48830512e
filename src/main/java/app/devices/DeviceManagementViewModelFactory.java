package app.devices;

import android.content.Context;

import app.imageloader.RxUrlLoaderFactory;
import dagger.internal.Factory;
import devicemanagement.DeviceManagementViewModel;
import javax.inject.Provider;

/**
 * The view-model map's entry for the device list: each get() builds a new view model over the
 * app context the provider gives. The view-model component also hands in its cache module, which
 * the view model does not use.
 */
public final class DeviceManagementViewModelFactory implements Factory<DeviceManagementViewModel> {
    public final RxUrlLoaderFactory module;
    public final Provider<?> contextProvider;

    public DeviceManagementViewModelFactory(Provider<?> contextProvider) {
        this(null, contextProvider);
    }

    public DeviceManagementViewModelFactory(RxUrlLoaderFactory module, Provider<?> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceManagementViewModel get() {
        return new DeviceManagementViewModel((Context) contextProvider.get());
    }
}
