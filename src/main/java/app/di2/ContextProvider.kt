package app.di2

import app.imageloader.DeviceManagementModule
import devicemanagement.DeviceManagementViewModel

class ContextProvider(
    private val module: DeviceManagementModule,
    private val contextProvider: AppComponent.ComponentImpl.ApplicationContextProvider
) : dagger.internal.Factory<DeviceManagementViewModel> {
    /**
     * Builds a new DeviceManagementViewModel from the application context each time one is
     * requested.
     */
    override fun get(): DeviceManagementViewModel =
        DeviceManagementViewModel(
            contextProvider
                .get())
}
