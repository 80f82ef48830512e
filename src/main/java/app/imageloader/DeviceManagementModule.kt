package app.imageloader

/**
 * The module of the device-management screen's bindings; ContextProvider builds the view model
 * from the application context itself, so the module carries no state.
 */
class DeviceManagementModule
