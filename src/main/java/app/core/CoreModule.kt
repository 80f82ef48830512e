package app.core

/**
 * The module of the network-core bindings (Gson, cache, API client) of DaggerAppComponent; its
 * factories build their objects themselves, so the module carries no state.
 */
class CoreModule
