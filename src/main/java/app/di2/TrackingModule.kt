package app.di2

/**
 * The module of the tracking, search and content bindings of DaggerAppComponent; its factories
 * build their objects themselves, so the module carries no state.
 */
class TrackingModule
