package app.di2

/**
 * The module of the local-storage bindings of DaggerAppComponent; its factories build their
 * objects themselves, so the module carries no state.
 */
class StorageModule
