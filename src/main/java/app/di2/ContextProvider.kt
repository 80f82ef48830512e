/*
 * A Dagger factory that creates a DeviceManagementViewModel on each get() from what
 * ApplicationContextProvider returns. That value is cast to Context, so any other type throws
 * ClassCastException.
 */
package app.di2

import dagger.internal.Factory

import app.imageloader.DeviceManagementModule
import devicemanagement.DeviceManagementViewModel

class ContextProvider(
    private val module: DeviceManagementModule,
    private val contextProvider: ApplicationContextProvider
) : Factory<DeviceManagementViewModel> {
    override fun get(): DeviceManagementViewModel =
        DeviceManagementViewModel(
            contextProvider
                .get() as android.content.Context)
}
